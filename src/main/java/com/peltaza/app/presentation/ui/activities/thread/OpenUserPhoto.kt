/*
 * Asks the router, when one is set, to open the given images at position pos.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem

fun ThreadPresenter.openUserPhoto(images: MutableList<PhotoViewItem.SimpleImage>, pos: Int) {
    router?.openPhoto(images, pos, null)
}
