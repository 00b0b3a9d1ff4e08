package com.peltaza.app.presentation.ui.activities.thread

/**
 * Sends the same event name as AudioPermissionDialogShowTracker.
 */
class VideoPermissionDialogShowTracker(val activity: ThreadActivity) : ()->Unit{
    override fun invoke() {
        activity.mTrackService.trackEvent("thread_permissionDialog_show")
    }
}
