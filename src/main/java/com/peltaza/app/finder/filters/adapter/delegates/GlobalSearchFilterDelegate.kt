/*
 * Binds the global search row. Tapping the row runs GlobalSearchClickAction. The item's
 * isSpotSelected flag chooses between a selected-locations summary with a reset action and the
 * item's default text without one.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.GlobalSearchClickAction
import com.peltaza.app.finder.filters.adapter.viewholders.GlobalSearchResetAction
import com.peltaza.app.finder.filters.adapter.viewholders.GlobalSearchVH
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class GlobalSearchFilterDelegate(
    val eventListener: FinderFilterListener,
) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?) = item is GlobalSearchFilterItem
    override fun layoutId() = R.layout.finder_filter_global_search_item
    override fun createViewHolder(view: View) = GlobalSearchVH(view, eventListener)

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        item as GlobalSearchFilterItem
        holder as GlobalSearchVH

        // Rebound on every bind so the action refers to this item and holder.
        holder.itemView.onSingleClick(
            GlobalSearchClickAction(
                holder,
                item,
            ),
        )

        holder.tvTitle.text = item.title

        // The description reads as the localized selected-locations header, a dash, then the
        // item's description, for example "Header - text".
        if (item.isSpotSelected) {
            val spotsSelectedTitle = holder.tvDescription.string(
                R.string.global_search_list_header_selected_locations,
            )
            holder.tvDescription.text = String.format("%s - %s", spotsSelectedTitle, item.description)
            holder.tvReset.onSingleClick(
                GlobalSearchResetAction(
                    holder,
                    item,
                ),
            )
            holder.tvReset.visible()
        } else {
            holder.tvDescription.text = holder.tvDescription.string(item.defaultTextResId)
            // The listener is cleared as well as the view hidden, so a recycled holder keeps no
            // reset action from an earlier selected item.
            holder.tvReset.setOnClickListener(null)
            holder.tvReset.gone()
        }

        // The active indicator follows the same flag as the reset button; the premium icon depends
        // only on isPremium.
        holder.civActive.setVisible(item.isSpotSelected)
        holder.ivPremium.setVisible(item.isPremium)
    }
}
