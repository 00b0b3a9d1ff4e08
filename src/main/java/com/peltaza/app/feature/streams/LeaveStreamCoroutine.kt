/*
 * Leaves the stream and marks the exit as manual, then opens statistics or closes the stream.
 */
package com.peltaza.app.feature.streams

suspend fun LiveStreamViewModel.leaveStreamCoroutine(id: Long, showStatistic: Boolean) {

    viewerActions.leaveStream(id)

    userLeaveScreenManually = true

    if (showStatistic) {

        navigationLiveData.postValue(Navigation.Statistic)
    }
    else
        closeStream()
}
