/*
 * Handles WhiteSpaceFilterItem rows by inflating item_finder_filter_white_space into a
 * WhiteSpaceFilterVH. These rows carry no data to show.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.filteritems.WhiteSpaceFilterItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class WhiteSpaceFilterDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId(): Int = R.layout.item_finder_filter_white_space

    override fun isForViewType(model: Any?) = model is WhiteSpaceFilterItem

    /**
     * Left empty because the holder has no views to fill.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, model: Any?, payload: Any?) {
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return WhiteSpaceFilterVH(view)
    }
}
