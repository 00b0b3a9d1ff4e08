/*
 * Supplies the loading skeleton row for ScrollableLoading entries; the holder is an anonymous
 * ViewHolder with no fields because onBind reads nothing from the item.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableLoadingDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return object: RecyclerView.ViewHolder(view) {}
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableLoading
    }

    override fun layoutId(): Int {
        return R.layout.finder_item_loadiing_skeleton
    }

    /**
     * No binding happens, so the row shows only what finder_item_loadiing_skeleton inflates.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
    }

}
