package com.peltaza.app.gallery

import android.os.Bundle

/**
 * Get result from the selected photo view with changed selected photos
 * */
internal class GalleryActivitySelectedPhotoViewResultListener(private val activity: GalleryActivity) : (Bundle) -> Unit {

    /**
     * Uses the same activity handler as the photo viewer result.
     */
    override fun invoke(result: Bundle) {
        activity.onSelectedPhotosFromPhotoView(result)
    }
}
