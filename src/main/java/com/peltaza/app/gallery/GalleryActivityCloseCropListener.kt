/*
 * Click handler for the crop close button; hides the crop container when it exists.
 */
package com.peltaza.app.gallery

import android.view.View

/**
 * Observe crop close btn action
 * */
internal class GalleryActivityCloseCropListener(private val activity: GalleryActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.photoCropFragmentContainer?.hide()
    }
}
