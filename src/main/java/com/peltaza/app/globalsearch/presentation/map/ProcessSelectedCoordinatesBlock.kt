/*
 * Handles a long press on the map at the given coordinates. It logs an analytics event, hides the
 * tutorial, reverse-geocodes the point into a GSSpot and selects that spot through the view model.
 * Geocoding runs inside runCatching, so any exception is logged and replaced by a spot that holds
 * only the coordinates. Every resulting spot is tagged with source "map" before it is selected.
 */
package com.peltaza.app.globalsearch.presentation.map

import android.app.Application
import android.location.Geocoder
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.globalsearch.data.model.GSSpot
import timber.log.Timber
import java.util.Locale

internal class ProcessSelectedCoordinatesBlock(
    private val model: GlobalSearchMapViewModel,
    private val latitude: Double,
    private val longitude: Double
) {
    suspend fun run() {
        model.analytics.trackEvent(
            "click_GlobalSearchMap_longPress",
            hashMapOf<String, Any>(
                "latitude" to latitude,
                "longitude" to longitude
            ).toJson()
        )

        model.hideTutorial()

        val context = model.getApplication<Application>()
        // Fallback with empty texts, used when the geocoder throws, returns null (the !! then
        // throws inside runCatching) or returns an empty list.
        val emptySpot = GSSpot(
            source = "initial",
            primaryText = "",
            secondaryText = "",
            latitude = latitude,
            longitude = longitude,
            spotCountryCode = ""
        )

        val address = runCatching {
            val lat = latitude
            val lon = longitude
            val geocoder = Geocoder(context, Locale.getDefault())
            // Asks the platform geocoder for up to 8 candidate addresses.
            val results = geocoder.getFromLocation(lat, lon, 8)
            // Prefer the address with the longest first address line
            val best = results!!.maxByOrNull {
                // An address without lines has maxAddressLineIndex -1 and scores -1, so any
                // address with a line wins; for first lines of lengths 12 and 30, the 30 one is
                // chosen.
                if (it.maxAddressLineIndex >= 0) it.getAddressLine(0).length else it.maxAddressLineIndex
            } ?: return@runCatching emptySpot
            val raw = HashMap<String, String?>().apply {
                put("locality", best.locality)
                put("adminArea", best.adminArea)
                put("country", best.countryName)
                put("countryCode", best.countryCode)
                put("locale", best.locale.toString())
                put("postalCode", best.postalCode)
                put("subAdminArea", best.subAdminArea)
                put("subLocality", best.subLocality)
                put("streetNumber", best.subThoroughfare)
                put("streetName", best.thoroughfare)
            }

            val formattedAddress = best.getAddressLine(0)
            // primaryText falls back in order: street number plus street name when both are
            // non-empty, else adminArea, else countryName; "12" and "Main St" give "12 Main St".
            var address = best.countryName
            if (!best.subThoroughfare.isNullOrEmpty() && !best.thoroughfare.isNullOrEmpty()) {
                address = "${best.subThoroughfare} ${best.thoroughfare}"
            } else if (!best.adminArea.isNullOrEmpty()) {
                address = best.adminArea
            }

            GSSpot(
                source = "initial",
                primaryText = address,
                secondaryText = formattedAddress,
                spotCountryCode = best.countryCode,
                latitude = lat,
                longitude = lon
            )
        }.onFailure {
            Timber.tag("Global Search").d(it)
            AnalyticsLogger.logException(it)
        }.getOrDefault(emptySpot)

        // Set after runCatching, so geocoded and fallback spots both carry "map"; when the
        // fallback is used, emptySpot itself is changed.
        address.source = "map"

        model.selectSpecificSpot(address)
    }
}
