/*
 * Connects the recent-photos strip to the alert: picking a photo or the camera tile runs the
 * animated close, and only after dismissal forwards the path, parsed as a Uri, or a camera
 * request.
 */
package com.peltaza.app.threads.ui.attach

import android.net.Uri

class ThreadAttachAlertPhotosListener(private val alert: ThreadAttachAlert) :
    ThreadSheetPhotosAdapter.Listener {

    override fun onSelectRecentImage(path: String) {
        alert.closeAnimation(alert.view, object : ThreadAttachAlert.OnStateListener {
            override fun onClose() {
                alert.mOnSelectListener?.recent(Uri.parse(path))
            }
        })
    }

    override fun onOpenCamera() {
        alert.closeAnimation(alert.view, object : ThreadAttachAlert.OnStateListener {
            override fun onClose() {
                alert.mOnSelectListener?.camera()
            }
        })
    }

}
