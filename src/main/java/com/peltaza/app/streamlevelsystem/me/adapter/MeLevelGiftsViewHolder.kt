/*
 * Holds the views of a gifts row plus a nested DelegateAdapter that lives as long as the holder.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.ExclusiveGiftsItem
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter

class MeLevelGiftsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val giftsTitle = view.findViewById<TextView>(R.id.me_level_gifts_title)
    val giftsList = view.findViewById<RecyclerView>(R.id.me_level_gifts_list)
    /**
     * Built once per holder with GiftItemDIFF and GiftItemDelegate. MeLevelGiftsDelegate reuses it
     * on each bind instead of building a new adapter.
     */
    val adapter: DelegateAdapter<ExclusiveGiftsItem> = DelegateAdapter(GiftItemDIFF).apply {
        addDelegate(GiftItemDelegate())
    }
}
