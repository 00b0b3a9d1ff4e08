/*
 * Action that restores the gallery title text and its start alignment on the activity's toolbar
 * title.
 */
package com.peltaza.app.gallery

import android.view.View

import com.peltaza.app.R

class ResetToolbarTitleAction(
    private val activity: GalleryActivity
) : () -> Unit {

    override fun invoke() {
        activity.toolbarTitle.run {
            text = activity.getString(R.string.custom_gallery_title)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
    }
}
