/*
 * Represents a gift received during a live stream, pairing the stream gift with the sender's
 * stream profile and adding two display flags. The gift and the profile's user are passed up to
 * ReceivedGift as the gift and sender. The clone override rebuilds a copy from new base values
 * while keeping this instance's stream-specific data.
 */
package com.peltaza.app.feature.streams.gifts.entity

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGift

/**
 * Only showLikeAction and matched are not forwarded to ReceivedGift, so this subclass alone holds
 * them.
 */
data class StreamReceivedGift(
    val streamGift: StreamGift,
    val liveStreamUser: LiveStreamUser,
    override val receivedAt: Long,
    override val status: ReceivedGift.Status,
    override val comboCounter: Int,
    val showLikeAction: Boolean,
    val matched: Boolean,
    override val localGift: Boolean,
    override val isChallengeCompleted: Boolean,
    override val extraMsg: String,
    override val extraViewerMsg: String
) : ReceivedGift(
    streamGift,
    liveStreamUser.user,
    receivedAt,
    status,
    comboCounter,
    localGift,
    isChallengeCompleted,
    extraMsg,
    extraViewerMsg
) {
    override fun clone(
        gift: StreamGift,
        sender: SimpleUser,
        receivedAt: Long,
        status: ReceivedGift.Status,
        comboCounter: Int,
        localGift: Boolean,
        isChallengeCompleted: Boolean,
        extraMsg: String,
        extraViewerMsg: String
    ): ReceivedGift {
        // Copies every LiveStreamUser field except the user, which becomes sender, so a clone
        // keeps the old profile's followed state, diamonds, level and VIP flag.
        val streamUser = LiveStreamUser(
            sender,
            liveStreamUser.followed,
            liveStreamUser.diamonds,
            liveStreamUser.isHighRoller,
            liveStreamUser.versusWins,
            liveStreamUser.level,
            liveStreamUser.additionalData,
            liveStreamUser.isVip
        )
        // showLikeAction and matched come from this instance because clone has no parameters for
        // them.
        return StreamReceivedGift(
            gift,
            streamUser,
            receivedAt,
            status,
            comboCounter,
            showLikeAction,
            matched,
            localGift,
            isChallengeCompleted,
            extraMsg,
            extraViewerMsg
        )
    }
}
