/*
 * For the never-ask permission case, passes its request code to showPermission, doing nothing
 * unless the presenter's view is a ThreadView.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper

class ThreadPhotoPermissionCallback(private val presenter: ThreadPresenter) : UploadPhotoHelper.PermissionCallback {
    override fun onPermissionNeverAsk(requestCode: Int) {
        (presenter.mvpView as? ThreadView)?.let { view ->
            view.showPermission(requestCode)
        }
    }
}
