package com.peltaza.app.ui.widget.zoomphoto

import android.view.MotionEvent

/**
 * Interface definition for a callback to be invoked when attacher is detect fling gesture
 */
internal interface OnSingleFlingListener {
    /**
     * Callback for when the photo is experiencing a fling event. This cannot be used to determine the
     * end of a fling - there will be no callback for the end of a fling.
     *
     * @param e1 First down motion event that started the fling
     * @param e2 The move motion event that triggered the current onFling
     * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
     * @return true, if the event is consumed, false otherwise
     */
    fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean
}
