package com.peltaza.app.mutuals.presentation

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class MutualScreenTrackService(private val trackService: TrackService) {
    /**
     * Sends the title as the event name.
     */
    fun trackPageView(userId: Long?, mutualTitle: String?) {
        trackService.trackEvent(
            mutualTitle,
            userId ?: -1
        ).enqueue(TrackingRequestCallback)
    }

    fun trackCloseMutual(userId: Long?) {
        trackService.trackEvent(
            eventName = "click_mutualFullscreen_close",
            eventProperties = userId ?: -1
        ).enqueue(TrackingRequestCallback)
    }

    fun trackLikeFinish() {
        // Integer division truncates to whole seconds, e.g. 12345 ms becomes 12.
        val timeFinishLikeMeasurement = System.currentTimeMillis()
        // The request is enqueued, not awaited; failures go to the shared callback.
        trackService.trackEvent(
            eventName = "like_measurement_finish",
            eventPropertiesJson = toJson(mapOf("time" to (timeFinishLikeMeasurement / 1000)))
        ).enqueue(TrackingRequestCallback)
    }

    fun trackError(message: String?) {
        trackService.trackEvent(
            eventName = "error_matchScreen_sentMessage",
            eventPropertiesJson = toJson(
                mapOf(
                    "data" to message
                )
            )
        ).enqueue(TrackingRequestCallback)
    }
}
