/*
 * Each call sends a permission_dialog_show tracking event through the helper's TrackService and
 * enqueues it with TrackingRequestCallback.
 */
package com.peltaza.app.presentation.ui.utils.media.video

import com.peltaza.app.common.remote.TrackingRequestCallback

class PermissionDialogTracker(private val helper: UploadVideoHelper) : Function0<Unit> {

    override fun invoke() {
        helper
            .mTrackService
            .trackEvent("permission_dialog_show", true, null)
            .enqueue(TrackingRequestCallback)
    }

}
