/*
 * Drives the Live Connect screens by publishing title, avatar, question and button state through
 * four state flows. onSearchScreen resets them for the search phase. onGamingScreen fills them for
 * one round, then suspends while a countdown rewrites the title each second. liveConnectTimer is
 * the shared countdown. EndScreenTimerTick feeds its ticks into the title and, on timeout, chains
 * a second countdown before calling back.
 */
package com.peltaza.app.liveconnect.ui

import android.app.Application
import com.peltaza.app.R
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.ButtonDataSize
import com.peltaza.app.bottomsheet.entity.ButtonDataStyle
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.liveconnect.remote.LiveConnectNodeEvent
import com.peltaza.app.liveconnect.utils.LiveConnectAnalytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class GameStateHolder(
    val context: Application,
    val analytics: LiveConnectAnalytics
) {
    val titleState = MutableStateFlow(LiveConnectTitleInfo("", "", false))
    val avatarsState = MutableStateFlow<AvatarsState?>(null)
    val questionsState = MutableStateFlow<QuestionsState?>(null)
    val buttonsState = MutableStateFlow<ButtonsState?>(null)

    /**
     * Must be set before onGamingScreen, which otherwise returns without changing any state.
     */
    var ownerUser: SimpleUser? = null

    /**
     * Replaced by the opponent of each Start event in onGamingScreen.
     */
    var opponentUser: SimpleUser? = null

    /**
     * The minutes field is always 00 and seconds are zero-padded, so 7 gives "00:07".
     */
    private fun formatTimeToEnd(seconds: Int): String = String.format("%02d:%02d", 0, seconds)

    // Ticks once per second with the remaining seconds, then reports the timeout
    suspend fun liveConnectTimer(seconds: Int, onTimeIsOut: suspend (Int, Boolean) -> Unit) {
        var timeCounter = 0
        repeat(seconds) {
            // Counts down from seconds to 1, so 3 gives ticks 3, 2, 1, one second apart.
            timeCounter = seconds - it
            val isTimerIsOut = false
            onTimeIsOut(timeCounter, isTimerIsOut)
            delay(1000)
        }
        // Holds after every positive count, since the last tick is 1. With 0 or a negative count
        // the loop is skipped and the timeout fires at once with 0.
        if (timeCounter <= 1) onTimeIsOut(timeCounter, true)
    }

    fun nextPersonBtn(style: ButtonDataStyle, isEnabled: Boolean) = ButtonData(
        "",
        context.getString(R.string.live_connect_connect_next_button_title),
        "",
        null,
        style,
        ButtonDataSize.Large,
        isEnabled
    )

    suspend fun onSearchScreen() {
        analytics.trackService.trackEvent("pageview_LiveConnect_searching")
            .enqueue(TrackingRequestCallback)

        val titleInfo = LiveConnectTitleInfo(
            title = context.getString(R.string.live_connect_connect_search_title),
            description = context.getString(R.string.live_connect_connect_search_description)
        )
        titleState.emit(titleInfo)

        val avatarState = AvatarsState(ownerUser = ownerUser, opponentUser = null)
        avatarsState.emit(avatarState)

        questionsState.value = QuestionsState(0, emptyList())

        val nextBtn = nextPersonBtn(ButtonDataStyle.Secondary, false)
        buttonsState.value = ButtonsState(nextBtn)
    }

    suspend fun onGamingScreen(lastEvent: LiveConnectNodeEvent.Start, roundCounter: Int) {
        // Without an owner nothing is updated and no timer runs.
        val ownerUser = ownerUser ?: return

        val nextBtn = nextPersonBtn(ButtonDataStyle.Secondary, true)
        buttonsState.value = ButtonsState(nextBtn)

        this.opponentUser = lastEvent.opponent

        val description = context.getString(R.string.live_connect_connect_question_description, roundCounter, 3)
        val titleInfo = LiveConnectTitleInfo("", description)
        titleState.value = titleInfo

        val avatarState = AvatarsState(ownerUser = ownerUser, opponentUser = opponentUser)
        avatarsState.emit(avatarState)

        // Rounds count from 1, so round 2 reads index 1. A missing question is tracked with id -1.
        val question = lastEvent.questions.getOrNull(roundCounter - 1)

        analytics.trackService.trackEvent(
            "pageview_LiveConnect_connect",
            mapOf("question_id" to (question?.id ?: -1), "cnt" to roundCounter).toJson(),
            opponentUser?.id ?: -1L
        ).enqueue(TrackingRequestCallback)

        val newQuestionsState = QuestionsState(roundCounter - 1, lastEvent.questions)
        questionsState.value = newQuestionsState

        // An absent duration reads as 0, which makes the timer report the timeout immediately.
        val duration = LiveConnectPrefs.sharedPreferences.getLong(".roundDuration", 0L).toInt()
        // Suspends the caller until the countdown ends. The title shows the remaining seconds and
        // sets the third flag in the last 3 seconds. At timeout it shows "00:00" and forces the
        // flag true.
        liveConnectTimer(duration) { seconds, timeIsOut ->
            val isLastSecond = seconds <= 3

            val timerTitle = if (!timeIsOut) {
                formatTimeToEnd(seconds)
            } else {
                formatTimeToEnd(0)
            }

            if (!timeIsOut) {
                titleState.value = LiveConnectTitleInfo(timerTitle, description, isLastSecond)
            } else {
                titleState.value = LiveConnectTitleInfo(timerTitle, description, true)
            }
        }
    }

    private suspend fun onAfterGamePendingTime(afterGamePendingTime: Int, timeIsOutCallback: suspend () -> Unit) {
        // Ignores ticks and only runs the callback once the countdown finishes.
        liveConnectTimer(afterGamePendingTime) { _, timeIsOut ->
            if (timeIsOut) timeIsOutCallback()
        }
    }

    // Timer tick handler for the end screen
    internal inner class EndScreenTimerTick(
        private val afterGamePendingTime: Int,
        private val timeIsOutCallback: suspend () -> Unit
    ) {
        /**
         * Matches liveConnectTimer's tick signature, so an instance can be passed as its handler.
         * copy replaces only the title and keeps the description and flag. On timeout a second
         * countdown of afterGamePendingTime seconds runs before the callback, suspending this
         * call.
         */
        suspend operator fun invoke(seconds: Int, timeIsOut: Boolean) {
            val timerTitle = if (!timeIsOut) {
                formatTimeToEnd(seconds)
            } else {
                formatTimeToEnd(0)
            }

            titleState.value = titleState.value.copy(title = timerTitle)

            if (timeIsOut) onAfterGamePendingTime(afterGamePendingTime, timeIsOutCallback)
        }
    }
}
