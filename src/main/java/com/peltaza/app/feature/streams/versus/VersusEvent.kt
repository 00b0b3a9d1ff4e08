/*
 * Defines the closed set of events for the versus mode. They cover starting and leaving a channel,
 * the get-ready, round and cool-down phases, results and earned diamonds, disqualification,
 * rematch dialogs and invites. Because the hierarchy is sealed, a when over it can be exhaustive.
 * Objects carry no payload. Data classes compare by value, while plain classes compare by
 * identity, so two equal-looking StartVersus events are not equal.
 */
package com.peltaza.app.feature.streams.versus

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.versus.data.VersusConfig
import com.peltaza.app.gifts.entity.StreamGift

sealed class VersusEvent {
    class StartVersus(
        val channelId: String,
        val versusConfig: VersusConfig?,
    ) : VersusEvent()

    object GetReady : VersusEvent()
    object CoolDown : VersusEvent()
    /**
     * A data class, so two RoundEnd events with the same round and winner are equal.
     */
    data class RoundEnd(
        val roundNumber: Int,
        val winnerHolder: WinnerHolder,
    ) : VersusEvent()

    class RoundStart(
        val versusId: Long,
        val roundNumber: Int,
        val timeToEnd: Long,
        val oneClickGift: StreamGift?,
        val animate: Boolean,
    ) : VersusEvent()

    class ShowVersusResults(
        val winnerHolder: WinnerHolder,
    ) : VersusEvent()

    class DiamondsEarnedEvent(
        val winnerHolder: WinnerHolder,
        val winner: LiveStreamUser?,
        val count: Int,
        val fromDisqualification: Boolean,
        val isRematch: Boolean,
    ) : VersusEvent()

    /**
     * left selects which side's balance changed; value equality lets repeated identical updates be
     * detected.
     */
    data class DiamondsUpdated(val left: Boolean, val balance: Int) : VersusEvent()
    class LeaveChannel(val channelId: String) : VersusEvent()
    object Quit : VersusEvent()
    class Disqualification(val left: Boolean) : VersusEvent()
    object OpenRematchDialog : VersusEvent()
    object CloseRematchDialog : VersusEvent()
    class ShowRematchDeclineToast(val opponent: SimpleUser) : VersusEvent()
    class RoundsInfo(
        val leftId: Long,
        val rightId: Long,
        val rounds: List<VersusConfig.RoundInfo>,
    ) : VersusEvent() {
        /**
         * A plain class has no generated toString, so this prints the ids and rounds instead of an
         * identity hash.
         */
        override fun toString(): String {
            return "leftId = $leftId, rightId = $rightId, rounds = $rounds"
        }
    }

    /**
     * Nested and sealed, so invite events can be matched as one group or one by one.
     */
    sealed class VersusInviteEvent : VersusEvent() {
        object OpenVersusInviteDialog : VersusInviteEvent()
        /**
         * userName defaults to null when no name is given.
         */
        data class VersusInviteSend(val userName: String? = null) : VersusInviteEvent()
        data class VersusInviteIncoming(val user: LiveStreamUser) : VersusInviteEvent()
        object VersusInviteCloseDialog : VersusInviteEvent()
        data class VersusInviteDeclined(val singleUser: LiveStreamUser?) : VersusInviteEvent()
    }
}
