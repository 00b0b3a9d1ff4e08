/*
 * Sends a click on a section arrow to the filter listener.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem

class SectionVHArrowClickListener(
    private val section: SectionVH,
    private val item: ExtendedFilterItem
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A key of "nearby", in any case, calls onNearBySectionClick. apply returns non-null, so
        // the elvis branch runs only for other keys, which call onExtendedClick.
        takeIf { item.key.equals("nearby", true) }
            ?.apply { section.eventListener.onNearBySectionClick() }
            ?: section.eventListener.onExtendedClick(item)
    }
}
