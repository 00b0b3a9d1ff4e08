/*
 * Plain value holding a coordinate pair and its address text.
 */
package com.peltaza.app.common.data.model

data class LocationData(
    val lat: Double,
    val lan: Double,
    val address: String)
