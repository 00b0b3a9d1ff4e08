/*
 * A plain data holder for a full-screen bundle offer, filled by Gson from the JSON keys named in
 * each SerializedName; every field is nullable, so a missing key reads as null.
 */
package com.peltaza.app.kasha.fullScreen.map

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, so Gson's reflection still finds
 * its fields.
 */
@Keep
data class FullScreenBundleContent(
    @SerializedName("viewType") var viewType: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("subTitle") val subTitle: String?,
    @SerializedName("badge") val badge: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("iconUrl") val iconUrl: String?,
    @SerializedName("buttonTitle") val buttonTitle: String?,
    @SerializedName("buttonPulse") val buttonPulse: Boolean?,
)
