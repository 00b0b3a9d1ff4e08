package com.peltaza.app.presentation.ui.activities.thread

internal fun ThreadPresenter.applyUserPhotosVisibility(
    isMoreUserPhotosAvailableForShow: Boolean
) {
    if (isMoreUserPhotosAvailableForShow) {
        enableUserPhotos()
    } else {
        // Clears the flag and hides the photos when no more are available.
        isUserPhotosShowEnabled = false
        mvpView?.animateUserPhotosVisibility(false)
    }
}
