/*
 * Gson fills the nullable "items" list of a leaderboard reply; the list can only be set here or by
 * reflection, and validate accepts every instance.
 */
package com.peltaza.app.stream.components.contest.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.entity.StreamContest
import com.google.gson.annotations.SerializedName

@Keep
class ContestLeaderBoardResponse : BaseModel() {

    @SerializedName("items")
    var items: List<StreamContest.StreamContestLeaderBoard>? = null
        private set
    override fun validate(): Boolean {
        return true
    }
}
