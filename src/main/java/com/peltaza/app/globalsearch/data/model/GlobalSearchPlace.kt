/*
 * Place result tagged with the provider it came from; every field but the provider is nullable,
 * and coordinates default to null.
 */
package com.peltaza.app.globalsearch.data.model

data class GlobalSearchPlace(
    val apiProvider: PlaceApiProvider,
    val placeId: String?,
    val apiSessionToken: String?,
    val primaryText: String?,
    val secondaryText: String?,
    val latitude: Double? = null,
    val longitude: Double? = null
) {
    enum class PlaceApiProvider {
        GOOGLE, HUAWEI
    }
}
