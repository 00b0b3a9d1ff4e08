package com.peltaza.app.finder.filters

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem

/**
 * Puts the loaded filter rows in the sheet's list: the skeleton shown while nothing was cached
 * gives way to the filter adapter, which then takes each new list.
 */
class FinderFilterItemsObserver(private val fragment: FinderFiltersFragment) : Observer<List<FinderFilterItem>?> {

    override fun onChanged(t: List<FinderFilterItem>?) {
        with(fragment) {
            if (t == null) return
            filtersSkeleton?.let { skeleton ->
                filtersSkeleton = null
                filtersRecyclerView.layoutManager = LinearLayoutManager(context)
                skeleton.hide(filterAdapter)
            }
            filterAdapter.submitList(t)
        }
    }
}
