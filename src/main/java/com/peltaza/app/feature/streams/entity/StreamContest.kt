/*
 * Gson model for a stream contest, whose JSON keys map onto fields through SerializedName, with
 * nested classes for the header, rewards, leaderboard rows and status. Keep stops shrinking from
 * renaming or removing these classes. Only Kotlin constructor calls apply the defaults, so readers
 * should still handle null fields.
 */
package com.peltaza.app.feature.streams.entity

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse
import com.google.gson.annotations.SerializedName

@Keep
class StreamContest(
    @SerializedName("id")
    val id: Long,
    @SerializedName("header")
    val header: StreamContestHeader? = null,
    @SerializedName("about")
    val about: String? = "",
    @SerializedName("rules")
    val rules: List<String>? = null,
    @SerializedName("rewards")
    val rewards: List<StreamContestReward>? = null,
    @SerializedName("eventStartTs")
    val eventStartTs: Long? = 0,
    @SerializedName("eventEndTs")
    val eventEndTs: Long? = 0,
    @SerializedName("status")
    val status: StreamContestStatus? = StreamContestStatus.FINISHED,
    @SerializedName("alreadyJoined")
    val alreadyJoined: Boolean? = false,
    @SerializedName("leaderBoard")
    val leaderBoard: List<StreamContestLeaderBoard>? = emptyList(),
) : BaseModel() {

    /**
     * Accepts every instance without checking any field.
     */
    override fun validate() = true

    @Keep
    class StreamContestHeader(
        @SerializedName("image") val image: String,
        @SerializedName("title") val title: String,
        @SerializedName("description") val description: String,
    )

    /**
     * Count and featureId arrive as strings, not numbers.
     */
    @Keep
    class StreamContestReward(
        @SerializedName("title") val title: String,
        @SerializedName("count") val count: String,
        @SerializedName("featureId") val featureId: String,
    )

    /**
     * All fields are nullable, so a row may lack its user, win count or icon.
     */
    @Keep
    class StreamContestLeaderBoard(
        @SerializedName("user")
        val user: StreamUserResponse? = null,
        @SerializedName("countOfWins")
        val countOfWins: Int? = null,
        @SerializedName("icon")
        val icon: String? = null,
    )

    @Keep
    enum class StreamContestStatus {
        /**
         * JSON values 1, 2 and 3 map to ACTIVE, NOT_STARTED and FINISHED.
         */
        @SerializedName("1")
        ACTIVE,

        @SerializedName("2")
        NOT_STARTED,

        @SerializedName("3")
        FINISHED
    }
}
