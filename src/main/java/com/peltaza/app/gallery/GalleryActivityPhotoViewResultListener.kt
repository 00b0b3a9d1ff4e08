package com.peltaza.app.gallery

import android.os.Bundle

/**
 * Get result from PhotoViewActivity with selected photos
 * */
internal class GalleryActivityPhotoViewResultListener(private val activity: GalleryActivity) : (Bundle) -> Unit {

    /**
     * Passes the result bundle unchanged to the activity's handler.
     */
    override fun invoke(result: Bundle) {
        activity.onSelectedPhotosFromPhotoView(result)
    }
}
