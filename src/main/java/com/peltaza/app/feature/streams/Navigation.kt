/*
 * Defines the closed set of commands about a live stream that a screen can receive, as types only
 * with no logic. Commands without payload are singletons, commands with payload are data classes
 * compared by value, and a few plain classes compare by identity, so two emissions with equal
 * contents stay distinct. Nested sealed groups let a `when` handle a family, such as live
 * challenge phases, in one branch, but membership follows the declared supertype, not where a type
 * is nested.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.report.Complaint

/**
 * Navigation [Navigation] from the ViewModel to the View.
 * Each subclass represents a particular navigation event, such as showing a view or triggering an alert modal.
 */
sealed class Navigation {
    /**
     * Only JoiningStream and CreatingStream extend States; EndStream and NextStream are nested
     * here but extend Navigation directly, so an `is States` check is false for them.
     */
    sealed class States : Navigation() {
        object JoiningStream : States()

        object EndStream : Navigation()
        object NextStream : Navigation()
        object CreatingStream: States()
    }

    object CheckPermissions : Navigation()
    object JoinToStream : Navigation()
    object Viewers : Navigation()
    object HideViewers : Navigation()
    object StartStream : Navigation()
    object ConfirmForFinishStream : Navigation()
    object ConfirmationFinishVersus : Navigation()
    object Statistic : Navigation()
    object EnterToPictureInPicture : Navigation()
    object Rules : Navigation()
    object PreparationStream : Navigation()
    data class CloseWithReason(val reason: StreamCloseReason) : Navigation()

    data class OpenProfile(val user: SimpleUser?, val pageView: String, val fromStatistic: Boolean) : Navigation()
    data class OpenCommentOptions(val comment: Comment?) : Navigation()
    /**
     * Not a data class, so each instance is distinct and equality is by identity.
     */
    class OpenUserOptions(val streamUser: LiveStreamUser) : Navigation()


    /**
     * A plain class, so equality is by identity; complaintCallBacK lets the receiver pass a
     * Complaint back into the emitter's lambda.
     */
    class ShowReportScreen(val userToReport:SimpleUser,
                           val complaints:List<Complaint>,
                           val reportStream:Boolean,
                           val complaintCallBacK:((Complaint) -> Unit)) :Navigation() {

    }
    object ShowPointsInfo : Navigation()
    data class ShowSnackbar(val message: String) : Navigation()

    object ShowGifts : Navigation()

    /**
     * source defaults to StreamBundleSource.LIVE_TALK when only dailyFreeJoins is given.
     */
    data class OpenLiveTalkEnoughJoins(val dailyFreeJoins: Int, val source: StreamBundleSource = StreamBundleSource.LIVE_TALK) : Navigation()
    object ShowStreamerLTEndConfirmation:Navigation()

    object ShowBoostScreen : Navigation()
    object ShowTopGifterSend : Navigation()
    object ShowRewardVideo : Navigation()

    // display diamonds intro promo dialog
    object ShowDiamondsIntroPromo : Navigation()

    object ShowStartVersusDialog:Navigation()
    data class UpdateVersusUi(val versusEnabled:Boolean):Navigation()
    data class EnableShareButton(val shareLink: String, val shouldShowShareButtonTooltip: Boolean): Navigation()
    object DisableShareButton : Navigation()

    /**
     * Both nested objects extend Navigation directly, not VersusInviteState, so they are matched
     * by their full names rather than by an `is VersusInviteState` branch.
     */
    sealed class VersusInviteState: Navigation() {
        object ShowVersusInviteBar : Navigation()
        object VersusInviteWaitResponse : Navigation()
    }

    sealed class LiveChallengeState(): Navigation() {
        /**
         * Plain classes, so two starts or updates carrying equal challenge lists still compare
         * unequal.
         */
        class LiveChallengeStart(val challenges:List<LiveChallengeData>) : LiveChallengeState()
        class LiveChallengeUpdate(val challenges:List<LiveChallengeData>) : LiveChallengeState()
        object LiveChallengeStop : LiveChallengeState()
        object LiveChallengeBanned : LiveChallengeState()
    }

    object ConfirmFinishLiveChallenge:Navigation()
    object OpenLiveChallenge:Navigation()
}
