/*
 * Logs the reset tap with the selected and current coordinates, asks the repository to delete all
 * user spots, clears the selection, then recenters on the user.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.Event
import kotlinx.coroutines.delay

internal suspend fun GlobalSearchMapViewModel.resetUserSpotToCurrentLocation() {
    analytics.trackEventWithCoordinates(
        "click_GlobalSearchMap_resetToCurrent",
        currentSelectedSpot?.latitude,
        currentSelectedSpot?.longitude,
        cachedUserSpotsResult?.current?.latitude,
        cachedUserSpotsResult?.current?.longitude,
    )
    // A throw at any step skips the rest, so no reset event is posted; the exception is only
    // logged.
    try {
        repository.deleteAllUserSpots()
        currentSelectedSpot = null
        delay(1500L)
        navigateUserToCurrentPosition()
        eventEmitter.postValue(Event.UserSpotsReset)
    } catch (e: Throwable) {
        AnalyticsLogger.logException(e)
    }
}
