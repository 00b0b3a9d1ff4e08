/*
 * Moves the map to the current user spot when there is one, then sets the bottom sheet items, as
 * two synchronous assignments to stateEmitter.value.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter

internal class ShowUserSpotsBlock(
    private val currentUserSpot: GSSpot?,
    private val model: GlobalSearchMapViewModel,
    private val bottomSheetItems: List<GlobalSearchBottomSheetAdapter.Item>
) {
    fun run() {
        if (currentUserSpot != null) {
            model.stateEmitter.value = GlobalSearchMapViewModel.State.ShowSpotOnMap(currentUserSpot, false)
        }
        // toMutableList builds a new list, so the state does not share the caller's list.
        model.stateEmitter.value =
            GlobalSearchMapViewModel.State.ShowBottomSheetItems(bottomSheetItems.toMutableList())
    }
}
