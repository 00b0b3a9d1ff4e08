/*
 * Carries a feed section's payload as Gson reads it from JSON.
 */
package com.peltaza.app.feed.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so absent keys stay null; additional and deeplink map to the keys
 * additionalData and deepLink.
 */
@Keep
data class FeedPayloadResponse(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("additionalData")
    val additional: FeedItemAdditionalResponse? = null,
    @SerializedName("style")
    val style: String? = null,
    @SerializedName("track")
    val track: String? = null,
    @SerializedName("deepLink")
    val deeplink: String? = null
)
