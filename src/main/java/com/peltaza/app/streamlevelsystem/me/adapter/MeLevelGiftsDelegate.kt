/*
 * Binds a GiftsMeLevelEntity into a row that holds a title and a nested four-column grid of gifts.
 * The nested list reuses the adapter owned by MeLevelGiftsViewHolder, so each bind resets the
 * layout manager and hands the new gift list to that same adapter.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.GiftsMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class MeLevelGiftsDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(t: Any?): Boolean = t is GiftsMeLevelEntity

    override fun onBind(holder: RecyclerView.ViewHolder, t: Any?, payload: Any?) {
        val vh = holder as MeLevelGiftsViewHolder
        val item = t as GiftsMeLevelEntity
        vh.giftsTitle.setText(item.description)
        // A new four-column layout manager is attached on every bind and replaces the one a
        // recycled holder already had.
        val gridLayout = GridLayoutManager(vh.itemView.context, 4)
        vh.giftsList.layoutManager = gridLayout
        vh.giftsList.adapter = vh.adapter
        vh.adapter.submitList(item.giftsList)
    }

    override fun layoutId(): Int {
        return R.layout.item_me_level_gifts
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return MeLevelGiftsViewHolder(view)
    }
}
