/*
 * RecyclerView list of icebreaker rows and a close button. The adapter takes its rows from
 * ListAdapter and diffs them by id. It uses the style passed in to pick the icebreaker layout.
 * Every tap goes to one onClick callback, which gets the tapped item.
 */
package com.peltaza.app.feature.icebreakers

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class IceBreakerAdapter(
    val type: IceBreakerType,
    val onClick: (IceBreakerListItem) -> Unit
) : ListAdapter<IceBreakerListItem, RecyclerView.ViewHolder>(IceBreakerDiff) {
    /**
     * The numbers tie each row kind to its layout: 2 for an icebreaker and 1 for the close button.
     * onCreateViewHolder reads the same numbers.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is IceBreakerListItem.IceBreaker -> 2
        is IceBreakerListItem.CloseBtn -> 1
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is IceBreakerVH && item is IceBreakerListItem.IceBreaker) {
            holder.textView.text = item.text
            // The listener is set again on every bind because a recycled holder may now show a
            // different item. The listener captures the current item.
            holder.itemView.onSingleClick { onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> {
            val closeView = parent.inflateView(R.layout.ice_breaker_item_close_white)
            // The close row is always the same object, so its click can be wired once when the
            // holder is created, not on each bind.
            closeView.onSingleClick { onClick(IceBreakerListItem.CloseBtn) }
            object : RecyclerView.ViewHolder(closeView) {}
        }
        2 -> IceBreakerVH(parent.inflateView(type.layoutId))
        else -> EmptyViewHolder(parent.context)
    }

    companion object {
        val IceBreakerDiff = object : DiffUtil.ItemCallback<IceBreakerListItem>() {
            override fun areItemsTheSame(
                oldItem: IceBreakerListItem,
                newItem: IceBreakerListItem
            ): Boolean {
                // Rows count as the same when their ids match, so an icebreaker whose text changes
                // keeps its row and is only rebound.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: IceBreakerListItem,
                newItem: IceBreakerListItem
            ): Boolean {
                // Data-class equality compares id and text. The close object compares by identity.
                return oldItem == newItem
            }
        }
    }
}
