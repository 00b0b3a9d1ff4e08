package com.peltaza.app.liveconnect.utils

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

internal class LiveConnectAnalytics(
    val trackService: TrackService,
) {
    /**
     * Tags the event as the meet-friends live-connect promo; the action is sent as given, even
     * when null.
     */
    fun trackEventLookingForGender(action: String?) {
        trackService.trackEvent(
            action = action,
            data = mapOf("promo_type" to "meet_friends_live_connect").toJson(),
        ).enqueue(TrackingRequestCallback)
    }

    fun trackLcFinishPageView(streamId: String?, showId: Long) {
        trackService.trackEventAndCtx(
            "pageview_LiveConnect_finish",
            showId,
            streamId,
        ).enqueue(TrackingRequestCallback)
    }

    fun trackLcLeave(streamId: String?) {
        trackService.trackEvent(
            action = "click_LiveConnect_leave",
            streamId = streamId,
        ).enqueue(TrackingRequestCallback)
    }

    fun trackLcLeaveConfirm(
        reason: String,
        streamId: String?,
    ) {
        // The reason becomes part of the event name: reason "timeout" tracks
        // "click_LiveConnect_leave_timeout".
        trackService.trackEvent(
            action = "click_LiveConnect_leave_$reason",
            streamId = streamId,
        ).enqueue(TrackingRequestCallback)
    }
}
