/*
 * Snapshot of whether finder buttons are visible and which ones are shown.
 */
package com.peltaza.app.finder

import com.peltaza.app.finder.entity.FinderButton

data class FinderButtonsState(
    val visible: Boolean,
    val list: List<FinderButton>,
    val userShort: Boolean? = false
)
