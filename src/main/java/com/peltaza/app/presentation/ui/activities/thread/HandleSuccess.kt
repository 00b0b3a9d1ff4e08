/*
 * Decides after a thread response whether user photos are shown, then applies that choice on the
 * main dispatcher.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.thread.ThreadResponse
import kotlinx.coroutines.withContext

suspend fun ThreadPresenter.handleSuccess(model: ThreadResponse, onMore: Boolean) {
    // A null thread list counts as zero items.
    val dataSize = model.threads?.size ?: 0
    // The availability check runs even when more items are being loaded
    val isAvailable = this@handleSuccess.featureAbilityChecker.isUserPhotosInThreadAvailableForShow(
        dataSize,
        this@handleSuccess.threadUser
    )
    // A load-more call always hides the photos, whatever the checker returns.
    val showUserPhotos = !onMore && isAvailable

    withContext(Main) {
        if (showUserPhotos) {
            enableUserPhotos()
        } else {
            // The flag is cleared before the view animates the photos out.
            isUserPhotosShowEnabled = false
            mvpView?.animateUserPhotosVisibility(false)
        }
    }
}
