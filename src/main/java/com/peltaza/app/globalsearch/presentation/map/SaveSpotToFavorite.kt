/*
 * Saves a spot as a favorite through the repository. On success it marks the passed spot object
 * and posts the added state; on failure it reports either a country-unavailable error or a generic
 * error event.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.Event
import kotlinx.coroutines.delay

internal suspend fun GlobalSearchMapViewModel.saveSpotToFavorite(spot: GSSpot) {
    val addSpotResult = repository.saveSpotToFavorite(spot)
    if (addSpotResult.isSuccess()) {
        spot.isFavorite = true
        // Keeps the id from the save result on the spot object.
        spot.savedSpotId = addSpotResult.get().spotId

        delay(300L)
        stateEmitter.postValue(GlobalSearchMapViewModel.State.AddedToFavorite)
    } else {
        val errorResponse = addSpotResult.errorResponseOrNull()
        // 1002: explore is not available yet in the user's country
        if (errorResponse?.error?.code == 1002) {
            postCountryNotAvailableError(errorResponse)
        } else {
            eventEmitter.postValue(Event.Error(addSpotResult.errorResponseOrNull()))
        }
    }
}
