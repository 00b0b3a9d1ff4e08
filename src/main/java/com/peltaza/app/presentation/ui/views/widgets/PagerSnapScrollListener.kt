/*
 * Turns RecyclerView callbacks into pager events: the constructor hooks this listener and a touch
 * handler onto the list, state changes map to RVPageScrollState, and each scroll step or touch
 * rebuilds the pages from live view positions.
 */
package com.peltaza.app.presentation.ui.views.widgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Follows a horizontal paged RecyclerView (it registers itself on the list when created) and
 * reports to the listener: the scroll state, the touches and, on every scroll step, the pages in
 * view (at most [maxPages]) with their distance from the settled position.
 */
class PagerSnapScrollListener(
    private val recyclerView: RecyclerView,
    private val listener: RVPagerStateListener,
    private val maxPages: Int
) : RecyclerView.OnScrollListener() {

    init {
        recyclerView.addOnScrollListener(this)
        recyclerView.setOnTouchListener { view, event -> listener.onTouch(view, event, visiblePages()) }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        listener.onScrollStateChanged(
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> RVPageScrollState.Dragging
                RecyclerView.SCROLL_STATE_SETTLING -> RVPageScrollState.Settling
                else -> RVPageScrollState.Idle
            }
        )
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val pages = visiblePages()
        // The page nearest the list center is the current one; on a tie the lower index wins, and
        // with no pages nothing is reported.
        val current = pages.minByOrNull { abs(it.distanceToSettledPixels) } ?: return
        listener.onPageScroll(pages, current.index, current.distanceToSettledPixels)
    }

    private fun visiblePages(): List<VisiblePageState> {
        // The list must use a LinearLayoutManager or a subclass of it; any other manager makes
        // this cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return emptyList()
        // With first 3 and maxPages 2, last is at most 4 even if 5 is in view; maxPages 0 gives an
        // empty range.
        val last = minOf(layoutManager.findLastVisibleItemPosition(), first + maxPages - 1)
        val settledCenterX = recyclerView.width / 2
        return (first..last).mapNotNull { index ->
            val view = layoutManager.findViewByPosition(index) ?: return@mapNotNull null
            val centerX = (view.left + view.right) / 2
            // Positive right of center: width 1080 gives 540, and a page from 270 to 1350 has
            // center 810, distance 270, distanceToSettled 0.25.
            val distance = centerX - settledCenterX
            VisiblePageState(
                index = index,
                view = view,
                viewCenterX = centerX,
                distanceToSettledPixels = distance,
                distanceToSettled = if (view.width == 0) 0f else distance.toFloat() / view.width
            )
        }
    }
}
