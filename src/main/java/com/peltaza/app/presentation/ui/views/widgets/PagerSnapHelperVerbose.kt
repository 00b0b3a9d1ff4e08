package com.peltaza.app.presentation.ui.views.widgets

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * [PagerSnapHelper] that tells the listener which page it snaps to, whether the page is reached by
 * a fling or by settling after a drag. A page is reported once until another one is selected.
 */
class PagerSnapHelperVerbose(
    private val recyclerView: RecyclerView,
    private val listener: RVPagerStateListener
) : PagerSnapHelper() {

    private var selectedPosition = RecyclerView.NO_POSITION

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        select(position)
        return position
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val view = super.findSnapView(layoutManager)
        // Only a settled list reports its page here; while dragging the snap view changes on every step.
        if (view != null && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            select(layoutManager.getPosition(view))
        }
        return view
    }

    private fun select(position: Int) {
        if (position == RecyclerView.NO_POSITION || position == selectedPosition) return
        selectedPosition = position
        listener.onPageSelected(position)
    }
}
