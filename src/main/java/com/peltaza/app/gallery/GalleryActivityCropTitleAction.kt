/*
 * Sets the activity's toolbar title to the crop title resource string and centres the title text.
 */
package com.peltaza.app.gallery

import android.view.View
import com.peltaza.app.R

internal class GalleryActivityCropTitleAction(private val activity: GalleryActivity) : () -> Unit {

    override fun invoke() {
        activity.toolbarTitle.text = activity.getString(R.string.custom_gallery_crop_title)
        activity.toolbarTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
    }
}
