/*
 * Turns each event from the view model's versus stream into UI, video, prompt and tracking calls
 * on the host fragment. Every event first reveals the versus action and attaches the UI binder,
 * and only then does its own branch run. StartVersus adds a prompt blocker, joins the opponent's
 * channel and turns off competing features. Quit removes that same blocker and turns most of those
 * features back on, so the two work as a pair. Round events drive the round title, timer and
 * winner display, while the diamonds events post system messages and update the win count.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.core.view.isVisible
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.VersusRematchDialog
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.feature.streams.versus.VersusEvent
import com.peltaza.app.ui.toastInApp
import timber.log.Timber

/**
 * Suspends until versusEvents completes. Each emission is handled in full before the next one is
 * taken.
 */
internal suspend fun StreamHostFragment.collectVersusEvents() {
    // One blocker value is shared, so the add on StartVersus and the remove on Quit name the same
    // blocker.
    val promptBlocker = LSPromptDispatcher.BLOCKER.VERSUS
    viewModel.versusEvents.collect { event ->
        versusAction.isVisible = true
        // This runs for every event, including ones the when ignores, so each branch below can
        // count on an attached binder.
        versusUiBinder.attachIfNeed()
        Timber.d("initVersus() COLLECT $event")
        when (event) {
            is VersusEvent.StartVersus -> {
                // A start without its config carries nothing to show.
                val versusConfig = event.versusConfig ?: return@collect
                promptDispatcher.addBlocker(promptBlocker)
                versusUiBinder.setupDefaultVersusUi()
                // The flag passed here is true, the same as on Disqualification and Quit, while
                // ShowVersusResults passes false.
                versusUiBinder.infoBarBinder.stopRoundTimer(true)
                // The config's owner fills the own-user slot, and its streamer field fills the
                // opponent slot.
                val streamer = versusConfig.owner
                versusUiBinder.setStreamUser(streamer)

                val opponent = versusConfig.streamer
                versusUiBinder.setVersusOpponentUser(opponent)

                Timber.i("Start Versus streamer.wins = ${streamer.versusWins}, opponent.wins = ${opponent.versusWins}")

                val userName = opponent.user.name
                val msg = getString(R.string.versus_comment_start_versus_with_opponent, userName)
                showSystemMessage(msg)

                // The join uses the event's channel id and the opponent's id. LeaveChannel later
                // leaves by channel id alone.
                videoProvider.joinToAnotherChannel(event.channelId, opponent.id)
                versusUiBinder.bind()
                versusInviteBinder?.hide()
                updateVersusUi(true, true)

                val versusId = versusConfig.versusId
                Timber.i("Streamer::StartVersus::versus_id = $versusId")
                with (viewModel.trackingHelper) {
                    trackEventWithDataAndCtx(
                        "pageview_LiveStreamCreatorVersusConfirm",
                        mapOf("versus_id" to versusId),
                        null
                    )
                }

                // While the versus runs, gifters are hidden, live talks are turned off, the
                // contest preview is hidden and challenges are disabled. Quit restores the
                // gifters, the preview and the challenges.
                topGifters?.isVisible = false
                viewModel.disableLiveTalks()
                contestBinder?.hidePreview()
                actionChallenges.setActionEnabled(false)

                versusAction.setActionEnabled(true)
                versusAction.setActionActivated(true)
                accessVersusActionButton(true)
            }
            is VersusEvent.RoundStart -> {
                versusUiBinder.winnerBinder.hideRoundWinner()
                versusUiBinder.showRoundStart(
                    round = event.roundNumber,
                    timer = true,
                    doOnReady = ShowRoundTimerAction(this, event)
                )
            }
            is VersusEvent.GetReady -> {
                val roundBinder = versusUiBinder.roundBinder
                Timber.d("showGetReady() called ${roundBinder.versusRoundStateTitle}")
                roundBinder.updateVersusRoundStateTitle(R.string.versus_get_ready)
            }
            is VersusEvent.RoundEnd -> {
                val winner = event.winnerHolder
                // If there is no left win, no right win and no dead heat, no winner is shown, but
                // received gifts are cleared in every case.
                if(winner.leftWin || winner.rightWin || winner.isDeadHeat) {
                    versusUiBinder.showRoundWinner(event.roundNumber, winner, false)
                }
                receivedGiftHelper.clearAll()
            }
            is VersusEvent.CoolDown -> {
                versusUiBinder.hideVersusContainerChildViews()
                versusUiBinder.roundBinder.updateVersusRoundStateTitle(R.string.versus_cool_down)
            }
            is VersusEvent.Disqualification -> {
                versusUiBinder.showDisqualification(event.left)
                versusUiBinder.infoBarBinder.stopRoundTimer(true)
                accessVersusActionButton(false)
                receivedGiftHelper.clearAll()
            }
            is VersusEvent.LeaveChannel -> {
                val channel = event.channelId
                videoProvider.leaveChannel(channel)
            }
            is VersusEvent.ShowVersusResults -> {
                val winner = event.winnerHolder
                // Round number 0 is passed together with isFinalRound set to true for the final
                // result.
                versusUiBinder.showRoundWinner(0, winner, isFinalRound = true)
                versusUiBinder.infoBarBinder.stopRoundTimer(false)
                accessVersusActionButton(false)
                actionChallenges.setActionActivated(false)
                actionChallenges.setActionEnabled(false)
            }
            is VersusEvent.Quit -> {
                promptDispatcher.removeBlocker(promptBlocker)
                versusAction.setActionActivated(false)
                versusUiBinder.unbind()
                updateVersusUi(false, true)
                accessVersusActionButton(true)
                versusUiBinder.infoBarBinder.stopRoundTimer(true)

                receivedGiftHelper.clearAll()

                topGifters?.isVisible = true
                contestBinder?.showPreview()
                versusInviteBinder?.show()
                liveChallengeBinder?.hide()
                actionChallenges.setActionEnabled(true)
            }
            is VersusEvent.DiamondsEarnedEvent -> {
                val owner = event.winner
                val winner = event.winnerHolder
                // The cases are checked from the top down. A draw or a null owner posts a draw
                // message and stops. A rematch posts the winner's name and stops. Otherwise the
                // message comes from disqualification, then from a left win, and any other case
                // posts nothing. Example: no rematch, no disqualification and leftWin true give
                // versus_game_win_message with event.count, and the win count goes up.
                val resStr = when {
                    winner.isDeadHeat || owner == null -> {
                        val msg = if(event.isRematch) {
                            getString(R.string.versus_game_rematch_draw)
                        } else {
                            getString(R.string.versus_game_win_message_draw, event.count)
                        }
                        showSystemMessage(msg)
                        return@collect
                    }

                    event.isRematch -> {
                        val userName = owner.user?.name
                        val msg = getString(R.string.versus_game_rematch_win, userName)
                        showSystemMessage(msg)
                        // In a rematch, the win count goes up only when the left side won.
                        if(winner.leftWin) {
                            viewModel.incrementWinCount()
                        }
                        return@collect
                    }
                    winner.isDeadHeat -> {
                        R.string.versus_game_win_message_draw
                    }

                    event.fromDisqualification -> {
                        R.string.versus_game_win_message_disqualification
                    }

                    winner.leftWin -> {
                        R.string.versus_game_win_message
                    }

                    else -> {
                        return@collect
                    }
                }
                val msg = getString(resStr, event.count)
                showSystemMessage(msg)
                // A disqualification message is posted whichever side won, but only a left win
                // raises the count.
                if(winner.leftWin) {
                    viewModel.incrementWinCount()
                }
            }
            is VersusEvent.DiamondsUpdated -> {
                versusUiBinder.scoreUpdated(event.left, event.balance)
            }
            is VersusEvent.OpenRematchDialog -> {
                // The dialog is kept in rematchDialog so that CloseRematchDialog can dismiss it.
                // dismissAllowingStateLoss lets that work even after the fragment's state has been
                // saved.
                rematchDialog = VersusRematchDialog().also {
                    it.show(childFragmentManager, "VersusRematchDialog")
                }
            }
            is VersusEvent.CloseRematchDialog -> {
                rematchDialog?.dismissAllowingStateLoss()
            }
            is VersusEvent.ShowRematchDeclineToast -> {
                // The toast is skipped when the fragment has no context.
                context?.let {
                    val msg = getString(R.string.versus_game_rematch_decline_inapp, event.opponent.name)
                    it.toastInApp(msg, streamRoot).show()
                }
            }
            else -> Unit
        }
    }
}
