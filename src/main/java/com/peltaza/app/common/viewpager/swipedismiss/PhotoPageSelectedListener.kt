/*
 * Passes each page selection on to the controller's onCurrentItemChangeListener, with the selected
 * position.
 */
package com.peltaza.app.common.viewpager.swipedismiss

import com.peltaza.app.ui.viewpager.PageChangeListenerAdapter

class PhotoPageSelectedListener(photoViewController: PhotoViewController) : PageChangeListenerAdapter() {

    private val controller = photoViewController

    override fun onPageSelected(position: Int) {
        controller.onCurrentItemChangeListener.invoke(position)
    }
}
