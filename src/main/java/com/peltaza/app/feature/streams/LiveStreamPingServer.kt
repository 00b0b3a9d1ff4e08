package com.peltaza.app.feature.streams

import kotlinx.coroutines.delay

internal suspend fun LiveStreamViewModel.pingServerDelayed(streamId: Long) {
    // Waits 60 seconds first; cancelling the coroutine during the wait skips the ping.
    delay(60000)
    api.ping(streamId)
}
