/*
 * Linear layout manager built from XML attributes that has a switch to block horizontal scrolling
 * and runs smooth scrolls at a fixed per-pixel speed.
 */
package com.peltaza.app.presentation.ui.views.recycler.managers

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {


    /**
     * When false, canScrollHorizontally reports no horizontal scrolling, so horizontal drags do
     * not move the list.
     */
    var isCanScrollHorizontaly = true

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    override fun canScrollHorizontally(): Boolean {
        return isCanScrollHorizontaly
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, mTargetPosition: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // At 420 dpi, 35/420 ≈ 0.083 ms per pixel, so 1000 px takes about 83 ms.
                return 35f / displayMetrics.densityDpi
            }
        }
        // With a target of -1, the call returns without starting any scroll.
        if (mTargetPosition != -1) {
            smoothScroller.targetPosition = mTargetPosition
            startSmoothScroll(smoothScroller)
        }

    }

}
