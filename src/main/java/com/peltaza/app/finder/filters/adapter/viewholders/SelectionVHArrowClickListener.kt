/*
 * Sends an arrow click on a selection row to onSelectClick, passing along the item and both flags
 * fixed when the listener was built.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem

class SelectionVHArrowClickListener(
    private val selection: SelectionVH,
    private val selectFilterItem: SelectFilterItem,
    private val isFromExtendedFilterType: Boolean,
    private val isAdditional: Boolean
) : (View) -> Unit {
    override fun invoke(view: View) {
        selection.eventListener.onSelectClick(
            selectFilterItem,
            isFromExtendedFilterType,
            isAdditional
        )
    }
}
