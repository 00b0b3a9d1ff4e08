/*
 * Holds the data for one live stream: its id, channel, status, image, streamer, viewer and gift
 * counters, and settings for live talk, versus, share link, contest and challenges. Nested types
 * group each feature's settings. Only LiveTalkConfig carries logic, a check on whether a viewer
 * can join the talk.
 */
package com.peltaza.app.feature.streams.entity

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.remote.response.ContestConfig
import com.peltaza.app.feature.streams.remote.response.Diamonds
import com.peltaza.app.feature.streams.versus.data.VersusConfig

data class StreamInfo(
    val id: Long,
    val channelId: String,
    val status: STATUS,
    val image: String,
    val streamer: LiveStreamUser,
    val statistic: Statistic,
    val liveTalkConfig: LiveTalkConfig,
    val liveTalkEnabled:Boolean,
    val versusActive: Boolean,
    val versusConfig: VersusConfig?,
    val shareStreamLinkInfo :ShareStreamLinkInfo?,
    val contestConfig: ContestConfig?,
    val liveChallengeConfig : LiveChallengeConfig,
    val isRisingStar: Boolean,
    val isSuperStar: Boolean,
    val streamTitle: String?
) {

    @Keep
    data class Statistic(
        val viewers: Int,
        val reactions: Int,
        val gifts: Int,
        val duration: Long,
        val diamonds: Diamonds? = null,
        val streamerLtDiamondsCount: Int?,
        val topGiftSenders: List<LiveStreamUser>
    )

    enum class STATUS { ACTIVE, PAUSED, FINISHED }
    data class LiveTalkConfig(
        val available: Boolean,
        val enabled: Boolean,
        val costToJoin: Int,
        val duration: Long,
        val freeJoins: Int,
        val freeJoinsPerDay: Int,
        val showJoinButton: Boolean,
        val showTimer: Boolean,
        val extensionConfig: ExtendLiveTalkConfig,
        val declineCount: Int,
        val acceptEnabled: Boolean
    ) {
        /**
         * True only when all three flags are set and declineCount is below 2. For example, a
         * declineCount of 1 gives true, and 2 gives false.
         */
        fun canBeConnected() = available && enabled && showJoinButton && declineCount < 2
    }
    data class ShareStreamLinkInfo(val shareText:String?,val link:String,val active:Boolean)
    data class ExtendLiveTalkConfig(
        val time: Long,
        val count: Long,
        val price: Long,
        val startTime: Long,
        val endTime: Long
    ) {
        /**
         * Prints one labelled field per line, with each label prefixed by "extension".
         */
        override fun toString(): String =
            "extensionTime = $time \nextensionCount = $count \nextensionPrice = $price \nextensionStartTime = $startTime \nextensionEndTime = $endTime "
    }

    data class LiveChallengeConfig(val promo:LiveChallengePromo?,val challenges:List<LiveChallengeData>,val canUseChallenges:Boolean){
        data class LiveChallengePromo(val title:String,val subTitle:String)
    }
}
