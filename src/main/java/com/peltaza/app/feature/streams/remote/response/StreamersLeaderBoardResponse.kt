/*
 * Gson model for a streamer leaderboard: the caller's own position and totals in Me, plus ranked
 * entries that pair a user with diamond and coin totals and a chat-button flag.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class StreamersLeaderBoardResponse : BaseModel() {

    /**
     * Stays null when the response has no "me" entry.
     */
    @SerializedName("me")
    var me: Me? = null
        private set

    @SerializedName("items")
    val items: List<StreamerLeaderBoardUser> = ArrayList()


    @Keep
    class Me(
        @SerializedName("index") val index: Long? = null,
        @SerializedName("diamonds") val diamonds: Long? = null,
        @SerializedName("coins") val coins: Long? = null
    )

    @Keep
    class StreamerLeaderBoardUser(
        @SerializedName("user") val user: StreamUserResponse? = null,
        @SerializedName("diamonds") val diamonds: Long? = null,
        @SerializedName("coins") val coins: Long? = null,
        @SerializedName("chatButton") val chatButton: Boolean? = null
    )

    /**
     * No check is made, so every response is accepted.
     */
    override fun validate(): Boolean {
        return true
    }
}
