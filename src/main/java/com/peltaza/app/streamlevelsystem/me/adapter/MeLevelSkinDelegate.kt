/*
 * Binds a SkinMeLevelEntity into a title and a nested four-column grid of skins. It reuses the
 * adapter that MeLevelSkinViewHolder owns.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.SkinMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class MeLevelSkinDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(t: Any?): Boolean = t is SkinMeLevelEntity

    override fun onBind(holder: RecyclerView.ViewHolder, t: Any?, payload: Any?) {
        val vh = holder as MeLevelSkinViewHolder
        val item = t as SkinMeLevelEntity
        vh.title.setText(item.description)
        // The column count stays fixed at four whatever the screen width, unlike the gifts-reward
        // grid. A new layout manager replaces the old one on each bind.
        vh.skinList.layoutManager = GridLayoutManager(vh.itemView.context, 4)
        vh.skinList.adapter = vh.adapter
        vh.adapter.submitList(item.skinsList)
    }

    override fun layoutId(): Int {
        return R.layout.item_me_level_skin
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return MeLevelSkinViewHolder(view)
    }

}
