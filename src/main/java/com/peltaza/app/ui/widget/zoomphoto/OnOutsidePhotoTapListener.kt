package com.peltaza.app.ui.widget.zoomphoto

import android.widget.ImageView

/**
 * Interface definition for callback when the user tapping outside of the photo
 */
internal interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps outside a photo
     *
     * @param imageView
     * - View that was tapped
     */
    fun onOutsidePhotoTap(imageView: ImageView)
}
