/*
 * Shows an ExclusiveGiftsItem in a GiftItemViewHolder. The adapter matches items with
 * isForViewType, inflates layoutId, wraps the view with createViewHolder, then calls onBind.
 * onBind sets the title and icon, then styles both by the active flag.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.ExclusiveGiftsItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.makeGreyscale

class GiftItemDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?): Boolean = item is ExclusiveGiftsItem

    override fun layoutId(): Int = R.layout.item_me_level_exclusive_gift

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = GiftItemViewHolder(view)

    /**
     * The payload is ignored, so a partial update rebinds the whole row.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // These casts throw ClassCastException if another holder or item type is passed in.
        viewHolder as GiftItemViewHolder
        item as ExclusiveGiftsItem
        viewHolder.title.setText(item.title)
        viewHolder.iconView.glide(item.icon, true)
        // Inactive gifts get the red title and greyscale icon; active ones reset both, since
        // holders are recycled.
        if (!item.isActive) {
            viewHolder.title.setTextColor(viewHolder.redColor)
            viewHolder.iconView.makeGreyscale()
        } else {
            // Restores the colors the holder captured from the layout when it was built.
            viewHolder.title.setTextColor(viewHolder.defaultTitleColors)
            viewHolder.iconView.clearColorFilter()
        }
    }
}
