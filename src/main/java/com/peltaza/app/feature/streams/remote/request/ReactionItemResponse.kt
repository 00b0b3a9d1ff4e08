/*
 * One reaction tally, a type code with its count; ReactionsRequest sends a list of these.
 */
package com.peltaza.app.feature.streams.remote.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReactionItemResponse(
    @SerializedName("type")
    val type: Int,
    @SerializedName("count")
    val count: Int
)
