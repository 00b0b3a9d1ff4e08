/*
 * Gson holder for a stream's counters, nested in StreamResponse.statistic; it has no validate
 * step.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StreamStats(
    @SerializedName("reactionsCount")
    val reactions: Int?,
    @SerializedName("viewsCount")
    val totalViewers: Int?,
    @SerializedName("activeViewsCount")
    val viewers: Int?,
    @SerializedName("giftsCount")
    val gifts: Int?,
    @SerializedName("diamonds")
    val diamonds: Diamonds,
    @SerializedName("streamerLtDiamondsCount")
    val streamerLtDiamondsCount: Int,
    @SerializedName("topGiftSenders")
    val topGifters: List<StreamUserResponse>,
)
