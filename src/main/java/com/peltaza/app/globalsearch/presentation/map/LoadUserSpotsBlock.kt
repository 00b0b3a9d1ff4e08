/*
 * Fetches and caches the user's spots through the view model, then either selects the already
 * selected spot or, on the Main dispatcher, shows the current spot and the bottom sheet list. A
 * failed fetch is posted as an Error event instead.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

internal class LoadUserSpotsBlock(private val model: GlobalSearchMapViewModel) {
    suspend fun run() {
        val result = model.fetchAndCacheUserSpots()
        if (result.isSuccess()) {
            val spot = result.get()
            val current = spot.selected
            val spotItem = spot.current
            // A selected spot takes precedence, so in that branch no bottom sheet items are pushed
            // from here.
            if (current != null) {
                this.model.selectSpecificSpot(current, false)
            } else {
                // ShowUserSpotsBlock assigns stateEmitter.value synchronously, which is why it
                // runs inside withContext(Main).
                withContext(Main) {
                    ShowUserSpotsBlock(spotItem, model, spot.mapToAdapterItems()).run()
                }
            }
        } else if (result.isFailure()) {
            model.eventEmitter.postValue(
                GlobalSearchMapViewModel.Event.Error(
                    result.errorResponseOrNull()
                )
            )
        }
    }
}
