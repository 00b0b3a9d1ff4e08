/*
 * Gson payload entry pairing a gift id with a required total count and a challenge title.
 */
package com.peltaza.app.feature.streams.challenges.data.remote

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class StreamChallengeRequest(
    @SerializedName("gift_id") val giftId: Long,
    @SerializedName("total_count") val count: Long,
    @SerializedName("title") val title: String

)
