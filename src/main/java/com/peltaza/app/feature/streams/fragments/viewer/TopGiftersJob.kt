/*
 * Joins the video channel named by the stream info, then publishes its top gift senders to the
 * gifts view model.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.entity.StreamInfo
import timber.log.Timber

class TopGiftersJob(
    private val info: StreamInfo,
    private val fragment: StreamViewerFragment
) {

    suspend fun run() {
        Timber.i("Channel id ${info.channelId}")
        fragment.videoProvider.joinToChannel(info.channelId, null)
        // postValue can be called off the main thread; observers receive the list later on the
        // main thread.
        fragment.giftsViewModel._topGiftersLiveData.postValue(info.statistic.topGiftSenders)
    }
}
