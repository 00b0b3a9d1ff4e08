/*
 * Gson-mapped payload describing a versus battle. It holds both participants, the stream id and
 * channel, the round list, the versus and gift ids, and the server's current time.
 */
package com.peltaza.app.feature.streams.versus.data

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse
import com.google.gson.annotations.SerializedName

@Keep
class VersusBattleResponse(
    @SerializedName("user") val user: StreamUserResponse,
    @SerializedName("streamOwner") val streamOwner: StreamUserResponse,
    @SerializedName("streamId") val streamId: Long,
    @SerializedName("channel") val streamChannel: String,
    @SerializedName("rounds") val rounds: List<RoundInfoResponse>,
    @SerializedName("versusId") val versusId: Long,
    @SerializedName("currentTs") val serverTime: Long,
    @SerializedName("giftId") val giftId: Int
) : BaseModel() {

    /**
     * Always passes, so a missing or empty key is never rejected here.
     */
    override fun validate(): Boolean {
        return true
    }
}
