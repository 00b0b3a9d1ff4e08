/*
 * Handles the next-person button. Before the final screen it tracks the click, skips the game in
 * the background and reconnects. Otherwise it first waits for onGameResult(1), then tracks the
 * finish click and reconnects.
 */
package com.peltaza.app.liveconnect.ui

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import kotlinx.coroutines.launch

internal suspend fun LiveConnectViewModel.nextPersonAction(isFinalScreen: Boolean, isMismatch: Boolean) {
    if (!isFinalScreen) {
        analytics.trackService
            .trackEvent("click_LiveConnect_connect_nextperson")
            .enqueue(TrackingRequestCallback)

        // The skip runs in its own coroutine, so reConnect below does not wait for it. gameId is
        // reset to -1 whether or not the skip fails.
        viewModelScope.launch(SafetyIO) {
            runCatching {
                repository.skipLiveConnect(gameId.get())
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
            gameId.set(-1)
        }

        reConnect()
        return
    }

    // join suspends until that job completes, so tracking runs only after it.
    onGameResult(1).join()

    analytics.trackService
        .trackEventAndCtx(
            "click_LiveConnect_finish_nextperson",
            gameStateHolder.opponentUser?.id ?: -1L,
            if (isMismatch) "mismatch" else "finish"
        )
        .enqueue(TrackingRequestCallback)

    reConnect()
}
