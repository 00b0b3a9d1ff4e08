/*
 * Accepts a live-talk request from the given user on the given stream, recording the click before
 * calling the API.
 */
package com.peltaza.app.feature.streams

class LiveTalkAcceptor(
    private val model: LiveStreamViewModel,
    private val streamId: Long,
    private val userId: Long,
) {

    suspend fun accept() {
        model.trackingHelper.trackClick("LiveStreamCreatorLiveTalkRequest_yes", null)
        model.liveTalkApi.acceptLiveTalk(streamId, userId)
    }
}
