/*
 * Resumes the stream by calling pauseStream with false, and any failure propagates to the caller.
 */
package com.peltaza.app.feature.streams

internal suspend fun LiveStreamViewModel.resumeStreamSuspend() {
    streamerActions.pauseStream(false)
}
