/*
 * Action that puts the crop icon back on the activity's crop button.
 */
package com.peltaza.app.gallery

import com.peltaza.app.R

class ResetCropIconAction(
    private val activity: GalleryActivity
) : () -> Unit {

    override fun invoke() {
        activity.cropBtn.setImageResource(R.drawable.ic_crop)
    }
}
