/*
 * Gson model for one feed item that nests its optional extra data; type and id fall back to 0 and
 * the rest to null when keys are missing.
 */
package com.peltaza.app.feed.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedItemResponse(
    @SerializedName("type")
    val type: Int? = 0,
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("additionalData")
    val additional: FeedItemAdditionalResponse? = null,
    @SerializedName("deepLink")
    val deeplink: String? = null,
    @SerializedName("ts")
    val ts: Long? = null
)
