/*
 * Gson-mapped rank and numeric type, each defaulting to zero.
 */
package com.peltaza.app.feature.streams.remote.response

import com.google.gson.annotations.SerializedName

data class TopGifterResponse(
    @SerializedName("rank") val rank: Long = 0,
    @SerializedName("type") val type: Int = 0
)
