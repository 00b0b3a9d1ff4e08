/*
 * On close, calls videoCamera() on the alert's selection listener, and does nothing when none is
 * set.
 */
package com.peltaza.app.threads.ui.attach

class ThreadAttachAlertVideoCameraListener(private val alert: ThreadAttachAlert)  : ThreadAttachAlert.OnStateListener {
    override fun onClose() {
        alert.mOnSelectListener?.let {
            alert.mOnSelectListener?.videoCamera()
        }
    }

}
