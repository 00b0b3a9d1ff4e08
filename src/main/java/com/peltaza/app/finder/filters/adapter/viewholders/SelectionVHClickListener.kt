/*
 * Sends a click on a selection row to onSelectClick, with the same item and flags as the arrow
 * listener, so both targets behave the same.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem

class SelectionVHClickListener(
    private val selection: SelectionVH,
    private val selectFilterItem: SelectFilterItem,
    private val isFromExtendedFilterType: Boolean,
    private val isAdditional: Boolean
) : (View) -> Unit {
    override fun invoke(view: View) {
        selection.eventListener.onSelectClick(
            selectFilterItem,
            isFromExtendedFilterType,
            isAdditional,
        )
    }
}
