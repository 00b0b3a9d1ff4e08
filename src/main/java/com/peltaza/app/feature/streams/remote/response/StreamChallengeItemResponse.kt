/*
 * Gson model of one stream challenge entry: gift, title and current versus total counts; alternate
 * keys let it read camelCase and snake_case payloads.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class StreamChallengeItemResponse(
    @SerializedName("id")
    val id: Long?,
    @SerializedName(value = "giftId", alternate = ["gift_id"])
    val giftId: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName(value = "totalCount", alternate = ["count", "total_count"])
    val totalCount: Long?,
    @SerializedName(value = "currentCount", alternate = ["current_count"])
    val currentCount: Long?,
    @SerializedName(value = "giftPreviewUrl", alternate = ["gift_preview_url"])
    val giftImageUrl: String?
) : BaseModel() {

    /**
     * Accepts every instance, so entries with any field missing still pass.
     */
    override fun validate(): Boolean = true
}
