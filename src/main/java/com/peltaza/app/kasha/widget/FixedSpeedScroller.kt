/*
 * A Scroller that ignores the duration callers request and runs every scroll for 500 ms unless
 * useDefault is set.
 */
package com.peltaza.app.kasha.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class FixedSpeedScroller @JvmOverloads constructor(
    context: Context,
    interpolator: Interpolator? = null,
    flywheel: Boolean = true
) : Scroller(context, interpolator, flywheel) {

    private val mDuration = 500

    /**
     * When true, startScroll uses the caller's duration.
     */
    var useDefault = false

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        if (useDefault) super.startScroll(startX, startY, dx, dy, duration)
        else super.startScroll(startX, startY, dx, dy, mDuration)
    }

}
