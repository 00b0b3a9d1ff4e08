/*
 * Gson model of a whole stream: streamer, statistics, timestamps, and the live talk, versus,
 * contest, challenge and share settings. Only identity is checked: validate looks at the stream's
 * id and channelId, then defers to StreamUserResponse.validate for the streamer.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.feature.streams.versus.data.VersusBattleResponse
import com.google.gson.annotations.SerializedName

@Keep
class StreamResponse(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("channelId")
    val channelId: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("image")
    val streamImage: AvatarResponse,
    @SerializedName("user")
    val user: StreamUserResponse?,

    @SerializedName("statistic")
    val statistic: StreamStats?,
    @SerializedName("createTs")
    val createTs: Long?,
    @SerializedName("finishTs")
    val finishTs: Long?,

    @SerializedName("liveTalkConfig")
    val liveTalkConfig: LiveTalkConfigResponse?,

    @SerializedName("liveTalkEnabled")
    val liveTalkEnabled: Boolean = false,

    @SerializedName(value = "versusActive", alternate = ["versus_active"])
    val versusActive: Boolean = false,

    @SerializedName("versusConfig")
    val versusBattleResponse: VersusBattleResponse?,

    @SerializedName("contestConfig")
    val contestConfig: ContestConfig,

    @SerializedName("shareStreamLinkInfo")
    val shareStreamLinkInfo: ShareStreamLinkInfoResponse?,

    @SerializedName(value = "challengeConfig", alternate = ["challenge_config"])
    val challengeConfig: LiveChallengeConfigResponse?,

    @SerializedName("isRisingStar")
    val isRisingStar: Boolean,

    @SerializedName("isSuperStar")
    val isSuperStar: Boolean,

    @SerializedName("streamTitle")
    val streamTitle: String?,
) : BaseModel() {

    /**
     * Nested configs and stats go unchecked, so a null statistic still passes. Example: id 7, a
     * channelId and a user with id 3, name "Ann" and a valid avatar give true; a blank name gives
     * false.
     */
    override fun validate(): Boolean {
        // && stops before user.validate() when user is null, and user being a val lets it
        // smart-cast.
        return id != null &&
                channelId != null &&
                user != null &&
                user.validate()
    }
}
