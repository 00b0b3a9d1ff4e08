/*
 * Binds SelectFilterItem rows into a SelectionVH built with the shared FinderFilterListener,
 * filling the title, a summary line, a premium icon, an active icon and two click targets. onBind
 * combines the item's flags with the nav type given at construction to decide what is visible, and
 * rebuilds both click listeners on every bind.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.SelectionVH
import com.peltaza.app.finder.filters.adapter.viewholders.SelectionVHClickListener
import com.peltaza.app.finder.filters.adapter.viewholders.SelectionVHArrowClickListener
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class SelectionFilterDelegate(private val eventListener: FinderFilterListener,
                              private val filtersNavType: FinderFiltersFactory.FiltersNavType) : IAdapterDelegate<RecyclerView.ViewHolder> {

    /**
     * Generated per delegate instance, so two instances of this delegate report different view
     * types.
     */
    private val type = View.generateViewId()

    override fun type() = type

    override fun layoutId() = R.layout.item_finder_filters_section

    override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            SelectionVH(view, eventListener)

    override fun isForViewType(model: Any?) =
            model is SelectFilterItem

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        val model = item as SelectFilterItem
        with(viewHolder as SelectionVH) {
            subTitleView.text = model.title

            var description = ""
            // The key check ignores case. An active item keeps its own description unless its key
            // is "gender"; every other case lists the checked values, so checked "A" and "B" give
            // "A, B", and null data gives "".
            if (model.isActive && !model.key.equals("gender", true)) {
                description = model.description
            } else {
                description = model.selectValues.data
                    ?.filter { it.isChecked }
                    ?.joinToString(", ") { it.value.orEmpty() } ?: ""
            }
            // An empty summary hides the line rather than leaving a blank row.
            if (description.isEmpty()) {
                activeText.gone()
            } else {
                activeText.visible()
                activeText.text = description
            }

            val isNotDefault = filtersNavType !is FinderFiltersFactory.FiltersNavType.Default
            val isAdditional = filtersNavType is FinderFiltersFactory.FiltersNavType.Additional

            // Premium items always show the icon under Additional. Under Default they show it only
            // while active, and under any other nav type it stays hidden.
            if (isAdditional && model.isPremium) {
                premiumIcon.visible()
            } else if (model.isPremium && model.isActive && !isNotDefault) {
                premiumIcon.visible()
            } else {
                premiumIcon.gone()
            }

            // Inactive items show this icon, except a "gender" key in any letter case, which never
            // does.
            if (!model.isActive && !model.key.equals("gender", true)) {
                activeIcon.visible()
            } else {
                activeIcon.gone()
            }

            // Rebound on each bind so a recycled holder acts on the item it now shows, with the
            // matching nav flags.
            cellRootView.onSingleClick(SelectionVHClickListener(this, model, isNotDefault, isAdditional))

            selectArrow.onSingleClick(SelectionVHArrowClickListener(this, model, isNotDefault, isAdditional))
        }
    }
}
