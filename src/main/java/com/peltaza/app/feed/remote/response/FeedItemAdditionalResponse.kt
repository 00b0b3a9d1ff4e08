/*
 * Gson model for a feed item's optional extra content; each field defaults to null, so any key
 * missing from the JSON stays null.
 */
package com.peltaza.app.feed.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming these fields.
 */
@Keep
data class FeedItemAdditionalResponse(
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("actions")
    val actions: List<FeedItemButtonResponse>? = null,
    @SerializedName("style")
    val style: FeedItemStyleResponse? = null,
    @SerializedName("badges")
    val badges: List<FeedItemBadgeResponse>? = null,
    @SerializedName("imagesList")
    val imagesList: List<String>? = null,
)
