/*
 * Spot entry shared by GlobalSearchSpotResponse fields; it has no BaseModel parent and no
 * validate. Only countryCode is nullable and defaults to null.
 */
package com.peltaza.app.globalsearch.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Spot(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("subTitle")
    val subTitle: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("countryCode")
    val countryCode: String? = null
)
