/*
 * Sends a click on a section row to the filter listener.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem

class SectionVHRootClickListener(
    private val section: SectionVH,
    private val item: ExtendedFilterItem
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Behaves the same as the arrow listener: "nearby", case-insensitive, calls
        // onNearBySectionClick, and everything else calls onExtendedClick with the item.
        takeIf { item.key.equals("nearby", true) }
            ?.apply { section.eventListener.onNearBySectionClick() }
            ?: section.eventListener.onExtendedClick(item)
    }
}
