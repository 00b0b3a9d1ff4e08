/*
 * Gson model for one badge on a feed item: title, icon and colours as strings, each null when its
 * JSON key is absent.
 */
package com.peltaza.app.feed.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedItemBadgeResponse(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("backgroundColor")
    val backgroundColor: String? = null,
    @SerializedName("fontColor")
    val fontColor: String? = null
)
