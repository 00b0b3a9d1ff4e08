/*
 * Handles user-interest rows. It matches ScrollableUserInterestsItem, inflates
 * item_user_section_interests and hands the whole item to the holder's bind.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableUserInterestsDelegate: IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId(): Int = R.layout.item_user_section_interests

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableUserInterestsViewHolder(view)
    }

    /**
     * This type check decides which delegate claims an item, and a null item is never claimed.
     */
    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableUserInterestsItem
    }

    /**
     * Payloads are ignored, so a partial update rebinds the whole item.
     */
    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        item: Any?,
        payloads: Any?
    ) {
        if (viewHolder is ScrollableUserInterestsViewHolder && item is ScrollableCardItem.ScrollableUserInterestsItem) {
            // Each bind replaces the previous content, so a recycled holder never keeps an
            // earlier item's interests.
            viewHolder.bind(item)
        }
    }
}
