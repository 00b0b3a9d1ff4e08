/*
 * Gson-mapped body of the user-list request, holding streamer leaderboard users; @Keep stops
 * shrinking from removing what reflection-based parsing relies on.
 */
package com.peltaza.app.leaderboard.data.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse
import com.google.gson.annotations.SerializedName

@Keep
class LeaderboardProfileResponse : BaseModel() {
    @SerializedName("users")
    var users: List<StreamersLeaderBoardResponse.StreamerLeaderBoardUser>? = null
        private set

    /**
     * Passes whenever users was parsed as non-null; an empty list still counts as valid.
     */
    override fun validate(): Boolean {
        return users != null
    }
}
