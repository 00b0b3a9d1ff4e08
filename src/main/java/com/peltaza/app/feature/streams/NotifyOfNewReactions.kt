/*
 * Sets the reactions LiveData from the event, which requires the main thread.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent

fun LiveStreamViewModel.notifyOfNewReactions(event: StreamRealTimeEvent.Reactions) {
    reactionsLiveData.value = event.reactions
}
