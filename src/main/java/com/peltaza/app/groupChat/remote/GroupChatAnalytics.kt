/*
 * Reports a tutorial-completion event through the tracking service, with the target packed into a
 * JSON map and the request enqueued with a shared callback instead of awaited.
 */
package com.peltaza.app.groupchat.remote

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class GroupChatAnalytics(
    val trackService: TrackService
) {
    fun trackCompleteTutorial(
        target: Int
    ) {
        val eventName = "click_tutorial_flow_complete"
        trackService.trackEvent(
            eventName,
            mapOf(
                "target_action" to target
            ).toJson(),
            "community"
        ).enqueue(TrackingRequestCallback)
    }
}
