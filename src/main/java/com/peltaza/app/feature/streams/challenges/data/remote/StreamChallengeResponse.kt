/*
 * Gson response wrapping a list of challenge items, which the base model's validate hook accepts
 * only when the data field was present in the JSON.
 */
package com.peltaza.app.feature.streams.challenges.data.remote

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.remote.response.StreamChallengeItemResponse
import com.google.gson.annotations.SerializedName

@Keep
data class StreamChallengeResponse(
    @SerializedName("data")
    val data: List<StreamChallengeItemResponse>?,
) : BaseModel() {
    override fun validate() = data != null
}
