package com.peltaza.app.feature.streams

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun LiveStreamViewModel.pingServerDelayed(streamId: Long) {
    // Waits 60 seconds first; cancelling the coroutine during the wait skips the ping.
    delay(60000)
    api.ping(streamId)
}

/**
 * Pings the server about the stream once a minute until PingJob's children are cancelled (a new
 * stream, or the view model cleared).
 */
internal fun LiveStreamViewModel.pingServer(streamId: Long) {
    viewModelScope.launch(PingJob + BG) {
        while (true) pingServerDelayed(streamId)
    }
}
