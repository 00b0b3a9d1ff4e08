/*
 * Callback contract through which the finder filter rows report user actions to one handler:
 * resetting everything, choosing select, extended, switch and global-search items, and moving the
 * distance or range controls. The distance delegate calls initDistanceListener with the row's seek
 * bar on each bind, before it sets that bar's values.
 */
package com.peltaza.app.finder.filters.adapter

import android.widget.SeekBar
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem

interface FinderFilterListener {

    fun onResetAllClick()

    fun onSelectClick(item: SelectFilterItem, multiSelectionMode: Boolean, active: Boolean)
    fun onExtendedClick(item: ExtendedFilterItem)
    fun onGlobalSearchClick(item: GlobalSearchFilterItem)
    fun onResetGlobalSearchClick(item: GlobalSearchFilterItem)

    fun initDistanceListener(rangeSeekbar: SeekBar)
    fun onDistanceChange(key: String, value: Int)
    fun onNearByDistanceChange()

    fun onSwitchChange(item: SwitchFilterItem,checked: Boolean)

    fun onRangeChange(key: String, minValue: Long, maxValue: Long)
    fun onNearBySectionClick()

}
