/*
 * Scrolls a RecyclerView so the target view ends up centred, at a speed fixed per inch of screen.
 */
package com.peltaza.app.gallery.tab

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class TabSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        // Box centre minus view centre, ignoring snapPreference; for box 0..1080 and view
        // 900..1260, this gives 540 − 1080 = −540.
        return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // 100 / densityDpi ms per pixel, so one inch always takes 100 ms; at 440 dpi that is about
        // 0.23 ms per pixel.
        return CONSTANT_SPEED / displayMetrics.densityDpi
    }

    companion object {
        private const val CONSTANT_SPEED = 100f
    }
}
