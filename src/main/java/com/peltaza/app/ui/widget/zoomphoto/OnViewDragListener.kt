package com.peltaza.app.ui.widget.zoomphoto

/**
 * Receives only per-update deltas, so listeners must sum dx and dy for the total movement.
 */
internal interface OnViewDragListener {
    /**
     * Callback for when the photo is experiencing a drag event. This cannot be used to determine the
     * end of a drag - there will be no callback for the end of a drag.
     *
     * @param dx The change of the coordinates in the x-direction since the last update.
     * @param dy The change of the coordinates in the y-direction since the last update.
     */
    fun onDrag(dx: Float, dy: Float)
}
