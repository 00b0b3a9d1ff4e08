/*
 * Gson model wrapping a list of streams; validate accepts every response, even one with null
 * items.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class TrendingStreamsResponse(
    @SerializedName("items")
    val items: List<StreamResponse>? = null
) : BaseModel() {
    override fun validate(): Boolean = true
}
