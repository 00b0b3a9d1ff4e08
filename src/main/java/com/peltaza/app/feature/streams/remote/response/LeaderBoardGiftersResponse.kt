/*
 * Pairs the streamer and viewer leaderboards, both typed as StreamersLeaderBoardResponse; either
 * may be null, since validate returns true regardless.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class LeaderBoardGiftersResponse : BaseModel() {

    @SerializedName("streamers")
    var streamers: StreamersLeaderBoardResponse? = null
        private set

    @SerializedName("viewers")
    var viewers: StreamersLeaderBoardResponse? = null
        private set

    override fun validate(): Boolean {
        return true
    }
}
