/*
 * Updates the indicator dots from a RecyclerView's scroll state, choosing the first completely
 * visible item.
 */
package com.peltaza.app.ui.widget.indicator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IndicatorScrollListener(private val layoutManager: RecyclerView.LayoutManager, private val indicators: CircleIndicators) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Requires a LinearLayoutManager. The indicators ignore NO_POSITION, which comes back
        // while no item is fully visible.
        val position = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        indicators.animatePageSelected(position)
    }
}
