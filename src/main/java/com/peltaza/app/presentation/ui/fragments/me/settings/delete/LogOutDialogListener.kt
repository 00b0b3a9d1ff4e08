/*
 * Responds to the log-out confirmation dialog opened from DeleteFragment. Each button and the
 * dialog's appearance send a tracking event through trackService. Yes also calls the fragment's
 * OnDeleteListener to log out before dismissing.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

class LogOutDialogListener constructor(private val deleteFragment: DeleteFragment) :
    OnCornerDialogFragmentListener {
    override fun onPositiveButtonClick(dialogFragment: CornerDialogFragment) {
        // With no listener set, Yes neither tracks, logs out nor dismisses the dialog.
        if (deleteFragment.mOnDeleteListener == null) return
        deleteFragment.trackService.trackEvent("click_logout_confirmation_yes")
            .enqueue(
                TrackingRequestCallback
            )
        deleteFragment.mOnDeleteListener!!.logOut()
        dialogFragment.dismiss()
    }

    override fun onNeutralButtonClick(dialogFragment: CornerDialogFragment) {
        deleteFragment.trackService.trackEvent("click_logout_confirmation_no")
            .enqueue(
                TrackingRequestCallback
            )
        dialogFragment.dismiss()
    }

    /**
     * Closing the dialog without pressing a button sends no event.
     */
    override fun trackOnClose(dialogFragment: CornerDialogFragment) {}
    override fun trackOnShow(dialogFragment: CornerDialogFragment) {
        deleteFragment.trackService.trackEvent("pageview_logout_confirmation")
            .enqueue(
                TrackingRequestCallback
            )
    }
}
