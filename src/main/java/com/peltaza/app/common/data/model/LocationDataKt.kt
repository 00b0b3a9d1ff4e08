/*
 * Turns a Location into its first address line in brackets, using the platform Geocoder and
 * keeping the candidate with the longest first line. A null context, an exception, a null result
 * from getFromLocation (thrown by !! and caught), or no lines all return the default result.
 */
@file:JvmName("LocationDataKt")

package com.peltaza.app.common.data.model

import android.content.Context
import android.location.Geocoder
import android.location.Location
import java.util.Locale

fun Location.getAddressString(context: Context?, locale: Locale = Locale.US): String {
    return String.format("[%s]", "").let { result ->
        context?.let {
            try {
                Geocoder(context, locale)
                    .getFromLocation(latitude, longitude, 8)!!
                    // Prefer the address whose first line is the longest
                    .maxByOrNull {
                        // An address with no lines scores -1, so it loses to any address that has
                        // a line.
                        if (it.maxAddressLineIndex >= 0) it.getAddressLine(0).length else it.maxAddressLineIndex
                    }
                    ?.let { addr ->
                        if (addr.maxAddressLineIndex >= 0) {
                            return@let String.format("[%s]", addr.getAddressLine(0))
                        }
                        return@let result
                    } ?: result
            } catch (e: Exception) {
                result
            }
        } ?: result
    }
}
