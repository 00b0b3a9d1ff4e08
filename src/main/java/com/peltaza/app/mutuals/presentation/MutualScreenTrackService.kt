/*
 * Sends screen analytics events through TrackService, enqueuing each request asynchronously with
 * the shared TrackingRequestCallback.
 */
package com.peltaza.app.mutuals.presentation

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class MutualScreenTrackService(val trackService: TrackService) {
    fun trackPageView(userId: Long?, mutualTitle: String?) {
        // The title itself is the action name; null becomes an empty action and a null user
        // becomes -1.
        trackService.trackEvent(
            mutualTitle.orEmpty(),
            userId ?: -1
        ).enqueue(TrackingRequestCallback)
    }

    fun trackCloseMutual(userId: Long?) {
        trackService.trackEvent(
            action = "click_mutualFullscreen_close",
            senderId = userId ?: -1
        ).enqueue(TrackingRequestCallback)
    }

    fun trackLikeFinish() {
        val timeFinishLikeMeasurement = System.currentTimeMillis()
        trackService.trackEvent(
            action = "like_measurement_finish",
            data = mapOf("time" to (timeFinishLikeMeasurement / 1000)).toJson()
        ).enqueue(TrackingRequestCallback)
    }

    fun trackError(message: String?) {
        trackService.trackEvent(
            action = "error_matchScreen_sentMessage",
            data = mapOf(
                "data" to message
            ).toJson()
        ).enqueue(TrackingRequestCallback)
    }
}
