/*
 * Passes each real-time stream event to statsNotifier, suspending until it returns.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent

suspend fun LiveStreamViewModel.reportRealtimeEvent(event: StreamRealTimeEvent) {
    statsNotifier.onRealTimeEvent(event)
}
