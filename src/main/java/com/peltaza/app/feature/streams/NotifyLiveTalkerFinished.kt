/*
 * Forwards the finished live-talk participant's id to streamerActions.
 */
package com.peltaza.app.feature.streams

suspend fun LiveStreamViewModel.notifyLiveTalkerFinished(userId: Long) {
    streamerActions.liveTalkerFinished(userId)
}
