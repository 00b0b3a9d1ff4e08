/*
 * Holds a city and state pair, both non-null strings.
 */
package com.peltaza.app.profile.data.local

import androidx.annotation.Keep

@Keep
data class GeoInformation(
    val city: String,
    val state: String
)
