/*
 * Either creates a stream or joins an existing one, depending on toCreate, and returns that call's
 * stream info result.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.data.Result
import com.peltaza.app.feature.streams.entity.StreamInfo

class CreateOrJoinStreamAction(
    private val toCreate:  Boolean,
    private val viewModel: LiveStreamViewModel,
    private val streamId: Long
    ) {


    suspend fun run() : Result<StreamInfo> {
        return if (toCreate) {
            // streamId is ignored on this branch; the stream is created on the view model's
            // streamer channel.
            viewModel.streamerActions.createStream(viewModel.streamerChannelId)
        } else {
            viewModel.viewerActions.joinToStream(streamId)
        }
    }
}
