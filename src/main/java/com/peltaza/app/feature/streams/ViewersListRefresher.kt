/*
 * Refreshes the view model's viewers list for the StreamInfo it was built with.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo

class ViewersListRefresher(
    private val model: LiveStreamViewModel,
    private val info: StreamInfo,
) {

    suspend fun refresh() {
        model.refreshViewersList(info)
    }
}
