/*
 * Forwards the id of a joining live-talk participant to streamerActions.
 */
package com.peltaza.app.feature.streams

suspend fun LiveStreamViewModel.notifyLiveTalkerJoined(userId: Long) {
    streamerActions.liveTalkerJoined(userId)
}
