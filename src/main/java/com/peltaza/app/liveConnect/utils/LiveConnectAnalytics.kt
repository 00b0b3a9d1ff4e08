/*
 * Wraps TrackService for live-connect events: each method builds one request with a fixed or
 * derived action name and enqueues it with the shared TrackingRequestCallback.
 */
package com.peltaza.app.liveconnect.utils

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class LiveConnectAnalytics(
    val trackService: TrackService,
) {
    /**
     * Tags the event as the meet-friends live-connect promo; the action is sent as given.
     */
    fun trackEventLookingForGender(action: String) {
        trackService.trackEvent(
            action = action,
            data = mapOf("promo_type" to "meet_friends_live_connect").toJson(),
        ).enqueue(TrackingRequestCallback)
    }

    /**
     * The show id goes in as senderId and the stream id as the context, with no payload.
     */
    fun trackLcFinishPageView(streamId: String?, showId: Long) {
        trackService.trackEventAndCtx(
            action = "pageview_LiveConnect_finish",
            data = null,
            senderId = showId,
            ctx = streamId,
        ).enqueue(TrackingRequestCallback)
    }

    /**
     * A null streamId is passed through unchanged as the context.
     */
    fun trackLcLeave(streamId: String?) {
        trackService.trackEvent(
            action = "click_LiveConnect_leave",
            context = streamId,
        ).enqueue(TrackingRequestCallback)
    }

    fun trackLcLeaveConfirm(
        reason: String,
        streamId: String?,
    ) {
        // The action name embeds the reason, so reason "timeout" gives
        // "click_LiveConnect_leave_timeout".
        trackService.trackEvent(
            action = "click_LiveConnect_leave_$reason",
            context = streamId,
        ).enqueue(TrackingRequestCallback)
    }
}
