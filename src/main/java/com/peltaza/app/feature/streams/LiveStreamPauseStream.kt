/*
 * Pauses the stream through streamerActions; a failure is logged and, if it is an
 * IllegalStateException, the stream is finished.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.AnalyticsLogger
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun LiveStreamViewModel.pauseStreamSuspend() {
    try {
        streamerActions.pauseStream(true)
        // Null marks success, so the block below handles only caught failures.
        null
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown rather than logged as a failure.
        throw cancellation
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
