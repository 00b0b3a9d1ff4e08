/*
 * Fills placeholder rows for empty top-gifter slots. Each row's position picks a medal title and
 * badge icon. Taps call onItemClick, which is also given to the view holder when it is created.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick

/**
 * The onItemClick callback carries no item, so every empty slot triggers the same action.
 */
class StreamGifterEmptyAdapterDelegate(
    private val onItemClick: () -> Unit,
) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(o: Any?): Boolean = o is LiveStreamViewModel.TopGifterEmpty
    override fun createViewHolder(view: View) = StreamUserGifterEmptyViewHolder(view, onItemClick)

    override fun layoutId() =R.layout.item_top_gifter_viewers_empty

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        viewHolder as StreamUserGifterEmptyViewHolder
        val item = item as LiveStreamViewModel.TopGifterEmpty
        viewHolder.nameView.text =
            viewHolder.itemView.context.getString(
                when (item.position) {
                    0 -> R.string.top_gifters_medal_gold
                    1 -> R.string.top_gifters_medal_silver
                    2 -> R.string.top_gifters_medal_bronze
                    else -> 0
                }
            )
        viewHolder.iconBadge.setImageResource(
            when (item.position) {
                0 -> R.drawable.ic_top_gifter_1st
                1 -> R.drawable.ic_top_gifter_2nd
                2 -> R.drawable.ic_top_gifter_3rd
                else -> 0
            }
        )
        // The listener is set again on each bind, so a recycled holder keeps calling this
        // delegate's callback.
        viewHolder.itemView.onSingleClick {
            onItemClick()
        }
    }
}
