/*
 * Delegate for a row with no bound content. It matches only ScrollableWhiteSpaceItem, inflates the
 * white-space layout into a bare holder, and binds nothing.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableWhiteSpaceDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(data: Any?): Boolean {
        return data is ScrollableCardItem.ScrollableWhiteSpaceItem
    }

    override fun type(): Int {
        // Uses the interface's default type unchanged.
        return super.type()
    }

    override fun layoutId(): Int {
        return R.layout.item_finder_white_space
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableWhiteSpaceVH(view)
    }

    /**
     * Left empty on purpose: the inflated layout alone makes up the row, so data and payloads are
     * ignored.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, data: Any?, payloads: Any?) {
    }
}
