/*
 * Either loads more user photos in a coroutine launched on IO, or turns photo showing off and
 * hides the photos with an animation.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.launch

internal fun ThreadPresenter.applyUserPhotosVisibility(
    isMoreUserPhotosAvailableForShow: Boolean
) {
    if (isMoreUserPhotosAvailableForShow) {
        launch(IO) { loadUserPhotos() }
    } else {
        isUserPhotosShowEnabled = false
        mvpView?.animateUserPhotosVisibility(false)
    }
}
