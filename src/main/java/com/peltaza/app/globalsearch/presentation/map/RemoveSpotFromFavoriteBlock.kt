/*
 * Removes a spot from favorites through the repository. On failure it posts an Error event. On
 * success it clears the spot's isFavorite flag and posts RemovedFavorite after a 300 ms delay.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.globalsearch.data.model.GSSpot
import kotlinx.coroutines.delay

internal class RemoveSpotFromFavoriteBlock(
    private val model: GlobalSearchMapViewModel,
    private val spot: GSSpot
) {
    suspend fun run() {
        val result = model.repository.removeSpotFromFavorite(spot)
        if (!result.isSuccess()) {
            model.eventEmitter.postValue(
                GlobalSearchMapViewModel.Event.Error(
                    result.errorResponseOrNull()
                )
            )
        } else {
            // Changes the passed GSSpot instance itself, so anything holding that object sees the
            // change.
            spot.isFavorite = false
            delay(300)
            model.stateEmitter.postValue(GlobalSearchMapViewModel.State.RemovedFavorite)
        }
    }
}
