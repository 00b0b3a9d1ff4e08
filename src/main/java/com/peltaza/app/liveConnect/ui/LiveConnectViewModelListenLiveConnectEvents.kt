/*
 * Collects live connect node events from the bridge and turns them into game lifecycle actions.
 * gameId tracks the running game, with -1 meaning none: Start sets it, Skip resets it, and the
 * mismatch and GoToChat branches act only while it is set. Start and mismatch handling run through
 * launchInGame under gameJob, and Start, mismatch and GoToChat each cancel gameJob's children
 * first.
 */
package com.peltaza.app.liveconnect.ui

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.liveconnect.remote.LiveConnectNodeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import timber.log.Timber

// Launches in gameJob and also cancels the handler when viewModelScope ends.
private fun LiveConnectViewModel.launchInGame(block: suspend CoroutineScope.() -> Unit) {
    // gameJob is the parent, so gameJob.cancelChildren() stops this coroutine.
    val job = viewModelScope.launch(gameJob, block = block)
    val handle = viewModelScope.coroutineContext.job.invokeOnCompletion { job.cancel() }
    // Removing the handler after the job finishes keeps viewModelScope's job from holding one
    // handler per finished game coroutine.
    job.invokeOnCompletion { handle.dispose() }
}

internal suspend fun LiveConnectViewModel.listenLiveConnectEvents() {
    // flowOn moves only the bridge's upstream work to IO, and catch logs an error and then ends
    // collection.
    bridge.listenLiveConnectEvents()
        .flowOn(Dispatchers.IO)
        .catch { AnalyticsLogger.logException(it) }
        .collect { event ->
            Timber.d("onLiveConnectNodeEvent() called with: it = $event")
            when (event) {
                is LiveConnectNodeEvent.Start -> {
                    gameJob.cancelChildren()
                    gameId.set(event.gameId)
                    channelId = event.channelId
                    launchInGame { handleStart(event) }
                }
                is LiveConnectNodeEvent.ConnectMismatch -> {
                    // A game id of -1 means no game is running
                    if (gameId.get() != -1) {
                        // -1 is tracked when there is no opponent.
                        val userId = gameStateHolder.opponentUser?.id ?: -1L
                        analytics.trackLcFinishPageView("mismatch", userId)
                        gameJob.cancelChildren()
                        launchInGame { onMismatch(event) }
                    }
                }
                is LiveConnectNodeEvent.GoToChat -> {
                    if (gameId.get() != -1) {
                        // Without an opponent this event is skipped and collection goes on.
                        val userId = gameStateHolder.opponentUser?.id ?: return@collect
                        gameJob.cancelChildren()
                        // Launched outside gameJob, so a later cancelChildren does not stop
                        // opening the thread.
                        viewModelScope.launch { openThreadAfterDelay(userId) }
                    }
                }
                is LiveConnectNodeEvent.Skip -> {
                    reConnect()
                    // Resetting to -1 makes later mismatch and GoToChat events be ignored.
                    gameId.set(-1)
                }

                else -> Unit
            }
        }
}
