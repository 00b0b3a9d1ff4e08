/*
 * Handles top-gifts rows in the adapter. It matches ScrollableTopGiftsItem, inflates
 * item_section_top_gifts and creates a holder that carries onSendClick. On bind it submits the
 * item's gifts to the holder's binder adapter.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableTopGiftsDelegate(val onSendClick: () -> Unit) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId(): Int = R.layout.item_section_top_gifts

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableTopGiftsViewHolder(view, onSendClick)
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableTopGiftsItem
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        item: Any?,
        payloads: Any?
    ) {
        // If the holder or the item is of another type, the call does nothing.
        if (viewHolder is ScrollableTopGiftsViewHolder && item is ScrollableCardItem.ScrollableTopGiftsItem) {
            // Payloads are ignored, so every bind submits the full list again.
            viewHolder.binder.adapter.submitList(item.topGifts.giftsToShow())
        }
    }
}
