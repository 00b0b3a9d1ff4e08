/*
 * Publishes the user of a new-match event to _matchEvent.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent

internal fun LiveStreamViewModel.updateMatchEvent(event: StreamRealTimeEvent) {
    // Any event other than NewMatch fails the cast, and flagged events are dropped when the
    // current user is the streamer.
    if ((event as StreamRealTimeEvent.NewMatch).ignoreForStreamer &&
        currentUserIsStreamer()
    ) {
        return
    }
    _matchEvent.value = event.user
}
