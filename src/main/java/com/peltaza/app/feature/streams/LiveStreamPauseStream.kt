package com.peltaza.app.feature.streams

import com.peltaza.app.common.AnalyticsLogger

internal suspend fun LiveStreamViewModel.pauseStreamSuspend() {
    // Evaluates to null on success or the caught throwable, so let runs only on failure.
    try {
        streamerActions.pauseStream(true)
        null
    } catch (throwable: Throwable) {
        throwable
    }
        ?.let {
            AnalyticsLogger.log("Pause stream")
            AnalyticsLogger.logException(it)
            if (it is IllegalStateException) {
                finishStream(true)
            }
        }
}
