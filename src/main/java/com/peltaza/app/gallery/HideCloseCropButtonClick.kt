/*
 * Click handler that selects the crop fragment for cropPager's current item, but only when
 * photoCropFragmentContainer is non-null.
 */
package com.peltaza.app.gallery

import android.view.View

class HideCloseCropButtonClick(
    private val activity: GalleryActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.photoCropFragmentContainer?.run {
            selectPhotoCropFragment(cropPager.currentItem)
        }
    }
}
