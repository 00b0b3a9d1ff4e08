/*
 * Sends tracking events for the cancel buttons of the delete and unmatch dialogs. Each event
 * carries the owner's id and its dialog's pageview name as context.
 */
package com.peltaza.app.dialog.helper

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

class DialogTrackHelper(@JvmField val trackService: TrackService) {
    /**
     * The request is queued with the shared TrackingRequestCallback rather than awaited, so the
     * click handler returns at once.
     */
    fun trackClickCancelDelete(ownerUserId: Long) {
        trackService.trackEventAndCtx(
            "click_dialogDel_delete_cancel",
            ownerUserId,
            "pageview_dialogDel_delete"
        ).enqueue(TrackingRequestCallback)
    }

    fun trackClickCancelUnmatch(ownerUserId: Long) {
        trackService.trackEventAndCtx(
            "click_dialogDel_unmatch_cancel",
            ownerUserId,
            "pageview_dialogDel_unmatch"
        ).enqueue(TrackingRequestCallback)
    }
}
