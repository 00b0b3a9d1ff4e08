package com.peltaza.app.presentation.ui.views.widgets

import android.view.MotionEvent
import android.view.View

/**
 * Listener to processing state scroll RecyclerView
 * like "ViewPager"
 */
interface RVPagerStateListener {
    /**
     * Called when the scroll state of this RecyclerView changes.
     * Animator states.
     * @param state scroll state
     */
    fun onScrollStateChanged(state: RVPageScrollState)

    /**
     * Called when the user touches the screen
     * @param recyclerView view
     * @param event touch event
     * @param visiblePages pages availables
     */
    fun onTouch(recyclerView: View?, event: MotionEvent, visiblePages: List<VisiblePageState>): Boolean

    /**
     * When the page is selected to be shown
     * @param currentPosition of item selected
     */
    fun onPageSelected(currentPosition: Int)

    /**
     * Called when the current visible page scrolls
     * @param currentPosition of item is visible
     * @param currentPositionOffsetPixels offset visible page pixels
     */
    fun onPageScroll(visiblePages: List<VisiblePageState>, currentPosition: Int, currentPositionOffsetPixels: Int)
}
