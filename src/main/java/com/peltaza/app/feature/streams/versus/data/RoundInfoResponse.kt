/*
 * Gson-mapped data for one versus round: its timestamp, duration, winner id and whether it is the
 * last round. Any field may be missing.
 */
package com.peltaza.app.feature.streams.versus.data

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class RoundInfoResponse(
    @SerializedName("ts") val ts: Long?,
    @SerializedName("duration") val duration: Long?,
    @SerializedName("winner") val winner: Long?,
    @SerializedName("isLastRound") val lastRound: Boolean?
) : BaseModel() {

    /**
     * Always passes, even when every field is null.
     */
    override fun validate(): Boolean {
        return true
    }
}
