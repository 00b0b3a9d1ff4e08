/*
 * Reacts to each VersusEvent from a flow by updating the stream viewer screen for a head-to-head
 * versus session. Each emit first attaches the versus UI and recomputes the gift action button
 * visibility, then branches on the event type. StartVersus adds the versus prompt blocker, joins
 * the opponent's video channel and switches the screen into versus mode. Round events drive the
 * timer, medals, gift buttons and combo observers. Quit removes the same blocker and restores the
 * normal UI. All state lives in the fragment's binders and view models; the collector itself keeps
 * only two lazily created combo observers.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.feature.streams.versus.VersusEvent
import com.peltaza.app.gifts.ui.BundlesState
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Drives one fragment; branches set LiveData values and touch views directly, which LiveData
 * allows only on the main thread.
 */
class VersusEventCollector(private val viewerFragment: StreamViewerFragment) : FlowCollector<VersusEvent>
{
    /**
     * Created on first use and then reused, so the removeObserver calls in the RoundStart branch
     * find the same instance that an earlier round registered.
     */
    private val leftComboObserver by lazy { LeftComboObserver(viewerFragment) }
    private val rightComboObserver by lazy { RightComboObserver(viewerFragment) }

    override suspend fun emit(value: VersusEvent)
    {
        // The same key is added on StartVersus and removed on Quit, holding prompts back for the
        // whole versus.
        val blocker = LSPromptDispatcher.BLOCKER.VERSUS

        val versusUiBinder = viewerFragment.versusUiBinder
        // Called for every event ahead of the dispatch below, so any branch may use the binder's
        // views.
        versusUiBinder.attachIfNeed()
        Timber.d("Versus state changed $value")

        val leftCoolDown = value is VersusEvent.CoolDown
        val bundlesViewModel = viewerFragment.bundlesViewModel
        // Example: a CoolDown event gives false and hides the action button; any other event gives
        // true.
        val showActionBtn = !leftCoolDown
        val bundlesState = bundlesViewModel.bundlesStateLiveData.value
        // Only post a new state when the visibility actually changes
        if (bundlesState !is BundlesState.ActionBtnVisibility || bundlesState.show != showActionBtn)
        {
            bundlesViewModel.bundlesStateLiveData.value = BundlesState.ActionBtnVisibility(showActionBtn)
        }

        if (value is VersusEvent.StartVersus)
        {
            // A start without its config carries nothing to show.
            val versusConfig = value.versusConfig ?: return
            // Runs only after a config is present, so a start that returns early adds no blocker.
            viewerFragment.promptDispatcher.addBlocker(blocker)

            val versusUiBinder = viewerFragment.versusUiBinder
            // True is passed here and on Quit; false when results or a disqualification stop the
            // timer.
            versusUiBinder.infoBarBinder.stopRoundTimer(true)
            versusUiBinder.setStreamUser(versusConfig.owner)
            versusUiBinder.setVersusOpponentUser(versusConfig.streamer)
            versusUiBinder.setupDefaultVersusUi()

            val videoProvider = viewerFragment.videoProvider
            // Joins the opponent streamer's channel. LeaveChannel later leaves whatever channel id
            // its own event carries.
            videoProvider.joinToAnotherChannel(
                value.channelId,
                versusConfig.streamer.id
            )

            viewerFragment.versusUiBinder.bind()
            viewerFragment.updateVersusUi(true)
            viewerFragment.statBinder.handleBalanceVisibility(false)
            viewerFragment.updateTopGiftersVisibility()

            val versusId = versusConfig.versusId
            Timber.i("Viewer::StartVersus::versus_id = $versusId")

            val trackingHelper = viewerFragment.viewModel.trackingHelper
            // -1 is sent when the view model has no stream id, so the page view is still tracked.
            val streamId = viewerFragment.viewModel.streamId ?: -1L
            trackingHelper.trackService.trackEvent(
                "pageview_LiveStreamViewerVersus",
                mapOf("versus_id" to versusId, "stream_id" to streamId).toJson()
            ).enqueue(TrackingRequestCallback)

            // The gift bar stays hidden during the versus; RoundStart hides it again and only Quit
            // shows it.
            viewerFragment.giftBarBinder.hide()
        }
        else if (value is VersusEvent.RoundsInfo)
        {
            val versusUiBinder = viewerFragment.versusUiBinder
            val leftId = value.leftId
            val rightId = value.rightId
            val rounds = value.rounds
            // Medals are cleared before the empty check and then recounted from the full list, so
            // each RoundsInfo replaces the tally rather than adding to it. An empty list leaves
            // both sides at zero.
            versusUiBinder.infoBarBinder.clearRoundWins()
            val infoBarBinder = versusUiBinder.infoBarBinder
            if (rounds.isEmpty())
            {
                return
            }

            // Example: winners [leftId, rightId, 0, leftId] give the left side 2 wins plus 1 draw
            // medal, for 3 medals. The right side gets 1 win plus 1, for 2.
            val leftWinnerRounds = rounds.filter { it.winnerId == leftId }
            val leftWinnerRoundsCount = leftWinnerRounds.size
            var index = 0
            while (index < leftWinnerRoundsCount)
            {
                infoBarBinder.incrementMedal(infoBarBinder.streamVersusLeftMedals)
                index++
            }

            val rightWinnerRounds = rounds.filter { it.winnerId == rightId }
            val rightWinnerRoundsCount = rightWinnerRounds.size
            index = 0
            while (index < rightWinnerRoundsCount)
            {
                infoBarBinder.incrementMedal(infoBarBinder.streamVersusRightMedals)
                index++
            }

            // Rounds without a winner give a medal to both sides
            val dozyRounds = rounds.filter { it.winnerId == 0L }
            val dozyRoundsCount = dozyRounds.size
            index = 0
            while (index < dozyRoundsCount)
            {
                infoBarBinder.incrementMedal(infoBarBinder.streamVersusLeftMedals)
                infoBarBinder.incrementMedal(infoBarBinder.streamVersusRightMedals)
                index++
            }
        }
        else if (value == VersusEvent.GetReady)
        {

        }
        else if (value == VersusEvent.CoolDown)
        {
            // During cool-down the versus children are hidden and the round title shows the
            // cool-down text. The action button was already hidden above.
            viewerFragment.versusUiBinder.hideVersusContainerChildViews()
            viewerFragment.versusUiBinder.roundBinder.updateVersusRoundStateTitle(R.string.versus_cool_down)
        }
        else if (value is VersusEvent.RoundStart)
        {
            viewerFragment.versusUiBinder.winnerBinder.hideRoundWinner()
            val showRoundAnimation = value.animate
            // RoundTimerAction receives this event, tying the timer's action to the round that
            // started it.
            viewerFragment.versusUiBinder.showRoundStart(value.roundNumber, showRoundAnimation, RoundTimerAction(
                viewerFragment,
                value
            ))
            // Gift buttons are bound per round from the event's one-click gift and hidden again at
            // round end, at final results and on Quit.
            viewerFragment.versusGiftButtonsBinder.bind(value.oneClickGift)

            // Removing each observer before observing keeps it registered once, even though every
            // RoundStart observes again. Using viewLifecycleOwner drops it when the fragment's
            // view is destroyed.
            viewerFragment.newGiftsViewModel.leftVersusComboLiveData.removeObserver(leftComboObserver)
            viewerFragment.newGiftsViewModel.leftVersusComboLiveData.observe(viewerFragment.viewLifecycleOwner,
                leftComboObserver)
            viewerFragment.newGiftsViewModel.rightVersusComboLiveData.removeObserver(rightComboObserver)
            viewerFragment.newGiftsViewModel.rightVersusComboLiveData.observe(viewerFragment.viewLifecycleOwner,
                rightComboObserver)

            viewerFragment.showVersusButtons()
            viewerFragment.giftBarBinder.hide()
        }
        else if (value is VersusEvent.RoundEnd)
        {
            viewerFragment.versusGiftButtonsBinder.hideButtons()

            val winnerHolder = value.winnerHolder
            // A winner banner appears only for a left win, right win or draw; otherwise the round
            // ends without one.
            if (winnerHolder.leftWin || winnerHolder.rightWin || winnerHolder.isDeadHeat)
            {
                viewerFragment.versusUiBinder.showRoundWinner(value.roundNumber, winnerHolder, false)
            }

            // Received gifts are cleared at every round end and again on Quit.
            viewerFragment.receivedGiftHelper.clearAll()
        }
        else if (value is VersusEvent.ShowVersusResults)
        {
            val winnerHolder = value.winnerHolder
            viewerFragment.versusUiBinder.infoBarBinder.stopRoundTimer(false)
            // Passes round 0 and true, unlike RoundEnd, which passes its own round number and
            // false.
            viewerFragment.versusUiBinder.showRoundWinner(0, winnerHolder, true)
            viewerFragment.versusGiftButtonsBinder.hideButtons()
        }
        else if (value is VersusEvent.Disqualification)
        {
            viewerFragment.versusUiBinder.showDisqualification(value.left)
            viewerFragment.versusUiBinder.infoBarBinder.stopRoundTimer(false)
        }
        else if (value is VersusEvent.LeaveChannel)
        {
            viewerFragment.videoProvider.leaveChannel(value.channelId)
        }
        else if (value is VersusEvent.Quit)
        {
            // Teardown reverses StartVersus: the blocker is removed, the timer stopped and the
            // versus UI unbound. Balance and top gifters are restored and the gift bar is shown.
            viewerFragment.promptDispatcher.removeBlocker(blocker)

            viewerFragment.versusUiBinder.infoBarBinder.stopRoundTimer(true)

            viewerFragment.updateVersusUi(false)
            viewerFragment.versusUiBinder.unbind()

            val versusGiftButtonsBinder = viewerFragment.versusGiftButtonsBinder
            Timber.d("unbind() called")
            versusGiftButtonsBinder.hideButtons()
            // The timer and animators are nullable and cancelled only if present, so Quit works
            // even before any round has started them.
            versusGiftButtonsBinder.rotateAnimationTimer?.cancel()
            versusGiftButtonsBinder.rotateLeftAnimator?.cancel()
            versusGiftButtonsBinder.rotateRightAnimator?.cancel()

            viewerFragment.receivedGiftHelper.clearAll()

            viewerFragment.statBinder.handleBalanceVisibility(true)
            viewerFragment.updateTopGiftersVisibility()

            viewerFragment.giftBarBinder.show()

            // When the fragment has no live challenge binder, nothing is hidden.
            viewerFragment.liveChallengeBinder?.hide()
        }
        else if (value is VersusEvent.DiamondsUpdated)
        {
            val versusUiBinder = viewerFragment.versusUiBinder
            // Passes the side flag and balance from the event straight to the binder.
            versusUiBinder.scoreUpdated(value.left, value.balance)
        }
        else if (value is VersusEvent.DiamondsEarnedEvent)
        {
            Timber.i("called handleDiamondsEarnedEvent() with event = $value")
            val winner = value.winner
            // Only rematch events post a chat message; all other DiamondsEarnedEvent values are
            // just logged.
            if (value.isRematch)
            {
                // A dead heat or a null winner gives the draw text. Otherwise the winner's user
                // name, which itself may be null, fills the win text.
                val message = if (value.winnerHolder.isDeadHeat || winner == null)
                {
                    viewerFragment.getString(R.string.versus_game_rematch_draw)
                }
                else
                {
                    viewerFragment.getString(R.string.versus_game_rematch_win_viewer, winner.user?.name)
                }
                viewerFragment.viewModel.showSystemComment(Comment.SystemMessage(message, null, null))
            }
        }
    }

}
