/*
 * Swaps the activity's crop button icon to the close-crop drawable when invoked.
 */
package com.peltaza.app.gallery

import com.peltaza.app.R

internal class GalleryActivityCropButtonAction(private val activity: GalleryActivity) : () -> Unit {

    override fun invoke() {
        activity.cropBtn.setImageResource(R.drawable.ic_crop_close)
    }
}
