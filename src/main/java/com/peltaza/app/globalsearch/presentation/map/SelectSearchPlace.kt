/*
 * Fetches full data for a chosen search result and selects it as a manual search-bar pick, or
 * posts an error event.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.Event

internal suspend fun GlobalSearchMapViewModel.selectSearchPlace(place: GlobalSearchPlace) {
    val spotResult = repository.getPlaceData(
        place.placeId,
        place.apiSessionToken,
    )
    val spot = spotResult.getOrNull()

    spot?.source = "search_bar"

    // A spot at exactly 0,0 counts as having no location, so a successful fetch of such a spot
    // also takes the error branch.
    if (spotResult.isSuccess() && spot != null && !(spot.latitude == 0.0 && spot.longitude == 0.0)) {
        selectSpecificSpot(spot, isManual = true)
    } else {
        eventEmitter.postValue(Event.Error(spotResult.errorResponseOrNull()))
    }
}
