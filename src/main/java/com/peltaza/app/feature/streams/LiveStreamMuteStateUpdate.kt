/*
 * Turns a MuteState event into a ViewerState.Mute on viewerStateLiveData, and any other event type
 * fails the cast.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent

internal fun LiveStreamViewModel.updateMuteState(event: StreamRealTimeEvent) {
    viewerStateLiveData.value =
        ViewerState.Mute((event as StreamRealTimeEvent.UserEvent.MuteState).muted)
}
