/*
 * Applies a real-time live talk event by republishing the config with the event's enabled flag and
 * passing the queue to the interactor.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent

fun LiveStreamViewModel.handleLiveTalkEventCoroutine(
    liveTalkConfig: StreamInfo.LiveTalkConfig,
    liveTalkEvent: StreamRealTimeEvent.LiveTalkEvent
) {

    _liveTalkEmitter.value = liveTalkConfig.copy(enabled = liveTalkEvent.enabled)

    // Each item gets tryAdjustFinishTime with the config duration, and map returns the same item
    // objects.
    val adjustedQueue = liveTalkEvent.queue.map { originalItem ->

        originalItem.tryAdjustFinishTime(liveTalkConfig.duration)
        originalItem
    }

    liveTalkInteractor.liveTalkerQueueChanged(adjustedQueue)
}
