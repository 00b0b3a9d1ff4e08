/*
 * Records one analytics event carrying two coordinate pairs, the current location and the changed
 * one. Each pair goes into its own latitude/longitude map and through toJson. Their results are
 * stored under currentLocation and changedLocation in an outer map, which is converted again and
 * passed with the event name to the inherited trackEvent.
 */
package com.peltaza.app.globalsearch.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class GlobalSearchAnalytics(
    override val trackService: TrackService
) : BaseAnalytics() {

    fun trackEventWithCoordinates(
        eventName: String,
        currentLatitude: Double?,
        currentLongitude: Double?,
        changedLatitude: Double?,
        changedLongitude: Double?
    ) {
        // Null coordinates are kept as null values in these maps. Nothing here drops or checks
        // them, so a missing pair reaches toJson as is.
        val currentLatitudeMap = hashMapOf(
            "latitude" to currentLatitude,
            "longitude" to currentLongitude
        )
        val changedLatitudeMap = hashMapOf(
            "latitude" to changedLatitude,
            "longitude" to changedLongitude
        )
        val currentLatitudeJson = currentLatitudeMap.toJson()
        val changedLatitudeJson = changedLatitudeMap.toJson()
        val dataMap = hashMapOf(
            "currentLocation" to currentLatitudeJson,
            "changedLocation" to changedLatitudeJson
        )
        trackEvent(eventName, dataMap.toJson())
    }
}
