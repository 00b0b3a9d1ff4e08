/*
 * Receives results from the global search fragment. Picking a spot, or resetting the user's spots,
 * passes the spot or null to applyFilterChange and updates the global search item in the view
 * model. Either case also marks that the filters dialog should not reopen. onClose then shows the
 * dialog only if neither happened, and always clears isGlobalSearchOpen.
 */
package com.peltaza.app.finder.filters

import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment

class GlobalSearchActionsListener(private val applyFilterChange: (GSSpot?) -> Unit, private val globalSearchItem: GlobalSearchFilterItem?, private val fragment: FinderFiltersFragment) : GlobalSearchFragment.Listener {

    /**
     * Starts as true. Once set to false, it stays false for the life of this listener.
     */
    private var isNeedOpenFiltersAfterGlobalSearch: Boolean = true

    override fun onClose() {
        if (isNeedOpenFiltersAfterGlobalSearch) {
            fragment.showDialog()
        }
        fragment.isGlobalSearchOpen = false
    }

    override fun onSuccessSelectedSpot(spot: GSSpot) {
        applyFilterChange.invoke(spot)
        globalSearchItem?.run {
            fragment.viewModel.updateGlobalSearchFilterItem(this, spot)
        }
        isNeedOpenFiltersAfterGlobalSearch = false
    }

    override fun onUserSpotsReset() {
        applyFilterChange.invoke(null)
        globalSearchItem?.run {
            fragment.viewModel.updateGlobalSearchFilterItem(this, null)
        }
        isNeedOpenFiltersAfterGlobalSearch = false
    }
}
