/*
 * Turns a click into a call of onResetGlobalSearchClick with the bound item, ignoring the clicked
 * view.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View

import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem

class GlobalSearchResetAction(
    private val vh: GlobalSearchVH,
    private val filterItem: GlobalSearchFilterItem
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        vh.eventListener.onResetGlobalSearchClick(filterItem)
    }
}
