/*
 * Handles a Start event. It announces the found game and steps the game state holder through
 * gaming screens 1 to 3. It then reports the game as finished and leaves the channel. Finally it
 * turns the UI into a final end screen, whose countdown leads back to the connect screen through a
 * callback.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.R
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.ButtonDataSize
import com.peltaza.app.bottomsheet.entity.ButtonDataStyle
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.liveconnect.remote.LiveConnectNodeEvent

internal suspend inline fun LiveConnectViewModel.handleStart(state: LiveConnectNodeEvent) {
    // Any other event subtype throws ClassCastException here, so callers must pass only Start
    // events.
    val start = state as LiveConnectNodeEvent.Start
    liveConnectNavigationFlow.emit(LiveConnectNavigation.GameFound(start.channelId))

    // Gaming screens are numbered from 1 to 3
    var sec = 0
    // Calls onGamingScreen in order with 1, 2 and 3, and sec keeps the last number passed.
    repeat(3) { index ->
        sec = index + 1
        gameStateHolder.onGamingScreen(start, sec)
    }
    if (sec != 3) return

    // If finishing fails, the error is logged and the end-screen setup below still runs.
    runCatching {
        repository.finishLiveConnect(gameId.get())
    }.onFailure {
        AnalyticsLogger.logException(it)
    }

    // This sets the flow's value directly, while GameFound above is emitted.
    liveConnectNavigationFlow.value = LiveConnectNavigation.LeaveFromChannel(channelId = channelId)

    // Handed to EndScreenTimerTick below. It logs the finish page view with the opponent's id and
    // then returns to the connect screen.
    val afterGameCallback: suspend () -> Unit = {
        analytics.trackLcFinishPageView("finish", start.opponent.id)

        onConnectScreen()
    }

    with(gameStateHolder) {
        questionsState.value = null
        // On the end screen only the opponent avatar stays visible.
        avatarsState.value = AvatarsState(
            ownerUser = null,
            opponentUser = opponentUser,
            hideOwner = true
        )

        // Both settings default to 0 when unset and are stored as Long, then narrowed to Int for
        // the timer.
        val afterGameDuration = LiveConnectPrefs.sharedPreferences.getLong(".afterGameDuration", 0L).toInt()
        val afterGamePendingTime = LiveConnectPrefs.sharedPreferences.getLong(".afterGamePendingTime", 0L).toInt()

        // isFinal marks this as the end-screen button set. Here next person is Secondary and start
        // chatting is the accent action.
        buttonsState.value = ButtonsState(
            nextPersonBtn = nextPersonBtn(
                style = ButtonDataStyle.Secondary,
                isEnabled = true,
            ),
            startChatting = ButtonData(
                "",
                context.getString(R.string.live_connect_connect_chatting_button_title),
                "",
                null,
                ButtonDataStyle.AccentPrimary,
                ButtonDataSize.Large,
                true,
            ),
            isFinal = true,
        )
        titleState.value = LiveConnectTitleInfo(
            title = "",
            description = context.getString(R.string.live_connect_connect_end_description),
        )

        val onEndScreen = EndScreenTimerTick(afterGamePendingTime, afterGameCallback)
        // Each tick passes the remaining seconds and the time-out flag to onEndScreen, which also
        // holds the pending time read above.
        liveConnectTimer(afterGameDuration) { seconds, timeIsOut -> onEndScreen(seconds, timeIsOut) }
    }
}
