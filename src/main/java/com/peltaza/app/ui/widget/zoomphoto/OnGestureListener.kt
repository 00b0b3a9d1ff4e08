package com.peltaza.app.ui.widget.zoomphoto

/**
 * Interface definition for a callback to be invoked when attacher is detect scale, drag or fling
 * gesture
 */
internal interface OnGestureListener {
    /**
     * Callback for when the photo is experiencing a drag event. This cannot be used to determine the
     * end of a drag - there will be no callback for the end of a drag.
     *
     * @param dx The change of the coordinates in the x-direction since the last update.
     * @param dy The change of the coordinates in the y-direction since the last update.
     */
    fun onDrag(dx: Float, dy: Float)

    /**
     * Callback for when the photo is experiencing a fling event. This cannot be used to determine the
     * end of a fling - there will be no callback for the end of a fling.
     *
     * @param startX The X coordinate of the initial touch event in the fling
     * @param startY The Y coordinate of the initial touch event in the fling
     * @param velocityX The velocity of the photo in the X axis
     * @param velocityY The velocity of the photo in the Y axis
     */
    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)

    /**
     * Callback for when the photo is experiencing a scale event. This cannot be used to determine
     * the end of a scale - there will be no callback for the end of a scale.
     *
     * @param scaleFactor
     * The factor by which the photo's scale changed.
     * @param focusX
     * focal point X position.
     * @param focusY
     * focal point Y position.
     */
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float)
}
