/*
 * One feed section from JSON, with its payload, item list and numeric codes.
 */
package com.peltaza.app.feed.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Absent id, type and itemsStyle default to 0, the rest to null; an explicit JSON null still
 * yields null.
 */
@Keep
data class FeedSectionResponse(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("payload")
    val payload: FeedPayloadResponse? = null,
    @SerializedName("type")
    val type: Int? = 0,
    @SerializedName("items")
    val items: List<FeedItemResponse>? = null,
    @SerializedName("itemsStyle")
    val itemsStyle: Int? = 0,
    @SerializedName("pagination")
    val pagination: String? = null,
    @SerializedName("tutorial")
    val tutorial: Int? = null
)
