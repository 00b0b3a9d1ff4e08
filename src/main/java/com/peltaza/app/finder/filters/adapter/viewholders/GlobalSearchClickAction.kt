/*
 * Turns a click into a call of onGlobalSearchClick with the bound item; the clicked view itself is
 * ignored.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View

import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem

class GlobalSearchClickAction(
    private val vh: GlobalSearchVH,
    private val filterItem: GlobalSearchFilterItem
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        vh.eventListener.onGlobalSearchClick(filterItem)
    }
}
