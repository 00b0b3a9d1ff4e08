package com.peltaza.app.ui.widget.zoomphoto

import android.view.View

/**
 * Interface definition for callback when the user tapping on photo (or not)
 */
internal interface OnViewTapListener {
    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view
     * - View the user tapped.
     * @param x
     * - where the user tapped from the of the Drawable, as percentage of the Drawable width.
     * @param y
     * - where the user tapped from the top of the Drawable, as percentage of the Drawable
     * height.
     */
    fun onViewTap(view: View, x: Float, y: Float)
}
