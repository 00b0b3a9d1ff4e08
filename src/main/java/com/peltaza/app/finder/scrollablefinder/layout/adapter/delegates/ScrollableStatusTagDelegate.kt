/*
 * Adapter delegate that claims ScrollableStatusTagItem, inflates item_section_status into a
 * ScrollableStatusTagViewHolder and passes the item's statuses to that holder's bind.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableStatusTagDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId(): Int = R.layout.item_section_status

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = ScrollableStatusTagViewHolder(view)

    override fun isForViewType(item: Any?) = item is ScrollableCardItem.ScrollableStatusTagItem

    /**
     * Both casts are safe, so a mismatched holder or item is skipped without error, and the
     * payload is never read.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        (viewHolder as? ScrollableStatusTagViewHolder)?.run {
            // The holder draws the statuses from the fields UserCardStatus has (text, colour).
            (item as? ScrollableCardItem.ScrollableStatusTagItem)?.also { bind(it.statuses) }
        }
    }
}
