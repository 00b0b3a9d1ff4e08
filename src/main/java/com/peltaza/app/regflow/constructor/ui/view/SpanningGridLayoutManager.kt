/*
 * Gives every grid item a height equal to the padded inner height divided by the number of rows.
 * The height is set on each layout params object the manager creates. Params with any other height
 * fail checkLayoutParams, so RecyclerView regenerates them at the current size.
 */
package com.peltaza.app.regflow.constructor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid that shares the RecyclerView's height equally among its rows, so every answer is on screen
 * at once without scrolling.
 */
class SpanningGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        span(super.generateDefaultLayoutParams())

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        span(super.generateLayoutParams(lp))

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams =
        span(super.generateLayoutParams(c, attrs))

    /**
     * A height mismatch, for example after the item count or the view's height changes, makes
     * RecyclerView regenerate the params, and span then resizes them.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean =
        super.checkLayoutParams(lp) && lp.height == itemHeight()

    private fun span(lp: RecyclerView.LayoutParams) = lp.apply { height = itemHeight() }

    private fun itemHeight(): Int {
        // Rows round up: 7 items in 3 spans give (7 + 2) / 3 = 3 rows, so a 900 px inner height
        // gives each item 300 px.
        val rows = (itemCount + spanCount - 1) / spanCount
        // Zero items would give zero rows, so at least one row is used to avoid dividing by zero.
        return (height - paddingTop - paddingBottom) / rows.coerceAtLeast(1)
    }
}
