/*
 * Models every real-time event a live stream screen can receive as one sealed hierarchy, so the
 * compiler can check a `when` over StreamRealTimeEvent for exhaustiveness. Related events are
 * grouped under nested sealed classes for user, comment, challenge and versus invite events. A
 * handler can therefore match a whole group or a single case. Events without a payload are
 * singleton objects, and the rest carry their data as constructor properties. Data classes compare
 * by value, whereas plain classes such as NewGift or ViewersCount compare by reference, so two
 * separately built instances of those are never equal.
 */
package com.peltaza.app.feature.streams.entity

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.feature.streams.livetalk.LiveTalkUser
import com.peltaza.app.feature.streams.moderation.data.CommentModerationBlockInfo
import com.peltaza.app.feature.streams.versus.data.VersusConfig
import com.peltaza.app.reactions.ReactionItemType
import java.util.concurrent.TimeUnit

sealed class StreamRealTimeEvent {

    /**
     * Every user event exposes the affected LiveStreamUser through the abstract user property, so
     * code can read it after matching only UserEvent.
     */
    sealed class UserEvent: StreamRealTimeEvent() {
        abstract val user: LiveStreamUser
        data class Follow(override val user: LiveStreamUser): UserEvent()
        /**
         * Join also carries a viewer count, so a single event can update both the user list and
         * the counter.
         */
        data class Join(override val user: LiveStreamUser, val viewersCount: Int): UserEvent()
        data class Leave(override val user: LiveStreamUser): UserEvent()
        data class Banned(override val user: LiveStreamUser): UserEvent()
        data class MuteState(override val user: LiveStreamUser, val muted: Boolean): UserEvent()
    }
    object Finished: StreamRealTimeEvent()
    data class Reactions(
            val overallCount: Int,
            val senderId: Long,
            val reactions: Map<ReactionItemType, Int>
    ): StreamRealTimeEvent()

    sealed class CommentEvent: StreamRealTimeEvent() {
        data class Add(val comment: Comment): CommentEvent()
        data class Remove(val comment: Comment): CommentEvent()
        /**
         * The default id is the current time truncated to whole seconds, for example 12,345 ms
         * gives 12. Two local comments created within the same second therefore share an id unless
         * one is passed explicitly.
         */
        data class LocalComment(
                val id: Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                val comment: Comment,
                val trackEvent: String?
        ): CommentEvent()
    }

    class NewGift(val receivedGift: StreamReceivedGift): StreamRealTimeEvent()
    class DiamondsBalanceEvent(val balance: Int): StreamRealTimeEvent()
    class CoinsBalanceEvent(val balance: Int, val showToUser: Boolean): StreamRealTimeEvent()
    class ViewersCount(val viewersCount: Int): StreamRealTimeEvent()
    class NewMatch(val user: SimpleUser, val ignoreForStreamer: Boolean): StreamRealTimeEvent()
    class LiveTalkEvent(
            val enabled: Boolean,
            val onlyForCurrentTalker: Boolean,
            val isDeclined: Boolean,
            val queue: List<LiveTalkUser>
    ): StreamRealTimeEvent()
    object LiveTalkExtend: StreamRealTimeEvent()
    object LiveTalkDeclined: StreamRealTimeEvent()
    class TopGifters(val topGifters: List<LiveStreamUser>): StreamRealTimeEvent()
    data class VersusEvent(val versusConfig: VersusConfig): StreamRealTimeEvent()
    class VersusDiamondsUpdate(val round: Int, val info: List<Pair<Long, Int>>) : StreamRealTimeEvent()
    data class FollowPrompt(val user: LiveStreamUser): StreamRealTimeEvent()
    data class SendGiftPrompt(val user: LiveStreamUser): StreamRealTimeEvent()
    data class ToxicComment(val comment: Comment): StreamRealTimeEvent()
    data class StreamerCommentModerationDialog(val comment: Comment): StreamRealTimeEvent()
    data class ViewerCommentModerationBlock(val info: CommentModerationBlockInfo): StreamRealTimeEvent()
    /**
     * Unlike the block event, the unlock carries no info, so it is a singleton object that
     * handlers match by type alone.
     */
    object ViewerCommentModerationUnlock: StreamRealTimeEvent()
    data class WarningEvent(val message: String): StreamRealTimeEvent()
    object GiftShopPopup: StreamRealTimeEvent()
    object VersusRematchDeclined: StreamRealTimeEvent()

    sealed class ChallengeEvent: StreamRealTimeEvent() {
        data class ChallengeStart(val liveChallenges: List<LiveChallengeData>): ChallengeEvent()
        data class ChallengeUpdate(val liveChallenges: List<LiveChallengeData>): ChallengeEvent()
        // ChallengeStop and ChallengeBanned carry no payload, so each is a singleton matched by
        // type or identity.
        object ChallengeStop: ChallengeEvent()
        object ChallengeBanned: ChallengeEvent()
    }

    /** Versus invites between streamers: one came in, one was declined, or one is no longer actual. */
    sealed class VersusInviteRealtimeEvent: StreamRealTimeEvent() {
        data class VersusInviteIncoming(val user: LiveStreamUser): VersusInviteRealtimeEvent()
        /**
         * The declining user is nullable, so handlers must cope with a decline that arrives
         * without a user.
         */
        data class VersusInviteDeclined(val user: LiveStreamUser?): VersusInviteRealtimeEvent()
        object VersusInviteNonActual: VersusInviteRealtimeEvent()
    }

}
