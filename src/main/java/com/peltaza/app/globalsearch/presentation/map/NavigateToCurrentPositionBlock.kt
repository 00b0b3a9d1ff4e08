/*
 * Moves the map to the current spot when there is one, then sets the state to the bottom sheet
 * items mapped from the user's spots.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.data.model.UserSpots

internal class NavigateToCurrentPositionBlock(
    private val current: GSSpot?,
    private val model: GlobalSearchMapViewModel,
    private val spots: UserSpots
) {
    fun run() {
        if (current != null) {
            model.stateEmitter.value = GlobalSearchMapViewModel.State.ShowSpotOnMap(current, false)
        }

        // Assigned last, so this is the state left in the emitter.
        model.stateEmitter.value =
            GlobalSearchMapViewModel.State.ShowBottomSheetItems(spots.mapToAdapterItems())
    }
}
