package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Attach of a location message (thread type 5): the place's title and address with its point.
 */
@Keep
class Location(
    @SerializedName("title") val title: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double
) : Attach()
