/*
 * Horizontal, non-reversed linear layout manager whose smooth scrolls use a custom per-pixel
 * speed.
 */
package com.peltaza.app.presentation.ui.views.recycler.adapter

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SlowScrollLinearLayoutManager protected constructor(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, targetPosition: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // This value is milliseconds per pixel: at 420 dpi, 25/420 ≈ 0.06 ms, so 1000 px
                // takes about 60 ms.
                return 25f / displayMetrics.densityDpi
            }

            // The direction comes from this layout manager, so the scroller knows which way to
            // travel toward the target.
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
                this@SlowScrollLinearLayoutManager.computeScrollVectorForPosition(targetPosition)

        }
        smoothScroller.targetPosition = targetPosition
        startSmoothScroll(smoothScroller)
    }
}
