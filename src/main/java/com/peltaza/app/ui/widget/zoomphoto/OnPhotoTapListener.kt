package com.peltaza.app.ui.widget.zoomphoto

import android.widget.ImageView

/**
 * Interface definition for callback when the user tapping on photo
 */
internal interface OnPhotoTapListener {
    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if the
     * user taps on the actual photo, tapping on 'whitespace' will be ignored.
     *
     * @param view
     * - View the user tapped.
     * @param x
     * - where the user tapped from the of the Drawable, as percentage of the Drawable width.
     * @param y
     * - where the user tapped from the top of the Drawable, as percentage of the Drawable
     * height.
     */
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
