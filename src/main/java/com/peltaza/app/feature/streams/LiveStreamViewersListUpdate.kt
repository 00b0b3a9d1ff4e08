/*
 * Publishes the viewer list and stream stats as a single StreamViewersAndStatInfo on
 * _viewersListLiveData, so observers get both in one update.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamStat
import com.peltaza.app.feature.streams.entity.StreamViewersAndStatInfo

internal fun LiveStreamViewModel.updateViewersList(
    viewers: ArrayList<LiveStreamUser>,
    stat: StreamStat
) {
    _viewersListLiveData.value =
        StreamViewersAndStatInfo(viewers, stat)
}
