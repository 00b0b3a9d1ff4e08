/*
 * Stream configuration read from JSON: free-gift permission (key canSendFreeGift), a blocked flag
 * and an optional giftsAfterStream object, all nullable.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Config(
    @SerializedName("canSendFreeGift")
    val canSendFreeGifts: Boolean?,
    @SerializedName("isBlocked")
    val isBlocked: Boolean?,
    @SerializedName("giftsAfterStream")
    val giftAfterStream: GiftAfterStreamResponse? = null
)
