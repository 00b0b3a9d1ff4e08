/*
 * Gson-mapped versus result holding the winner id and a diamond count; either may be absent.
 */
package com.peltaza.app.feature.streams.versus.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class VersusInfoResultResponse(
    @SerializedName("winner") val winner: Long?,
    @SerializedName("diamonds") val diamonds: Int?
)
