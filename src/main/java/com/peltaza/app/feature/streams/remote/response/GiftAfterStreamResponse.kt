/*
 * Holds the gift list and title returned after a stream; both stay null when absent and have no
 * public setter.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.gifts.remote.GiftResponse
import com.google.gson.annotations.SerializedName

@Keep
class GiftAfterStreamResponse {

    @SerializedName("gifts")
    var gifts: List<GiftResponse>? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set
}
