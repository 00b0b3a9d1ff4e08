/*
 * Callback for a chosen spot, or null on reset. When a global search item exists, it stores the
 * spot's savedSpotId under that item's key. It then always sends the filters and hides the dialog.
 */
package com.peltaza.app.finder.filters

import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.data.SpotFilterValue
import com.peltaza.app.globalsearch.data.model.GSSpot

class ApplyFilterChange(private val globalSearchItem: GlobalSearchFilterItem?, private val fragment: FinderFiltersFragment) : (GSSpot?) -> Unit {

    override fun invoke(spot: GSSpot?) {
        globalSearchItem?.run {
            val data = SpotFilterValue(spotId = spot?.savedSpotId)
            fragment.viewModel.collectFinderFiltersValue(key, data)
        }
        fragment.viewModel.sendFinderFilters()
        fragment.hideDialog()
    }
}
