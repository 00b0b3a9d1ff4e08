/*
 * Gives every item of a vertical list an equal share of the padded inner height. The height is set
 * on each layout params object the manager creates. Params with another height fail
 * checkLayoutParams, so RecyclerView regenerates them.
 */
package com.peltaza.app.regflow.constructor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical list that shares the RecyclerView's height equally among its items, so every answer
 * is on screen at once without scrolling.
 */
class SpanningLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        span(super.generateDefaultLayoutParams())

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        span(super.generateLayoutParams(lp))

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams =
        span(super.generateLayoutParams(c, attrs))

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean =
        super.checkLayoutParams(lp) && lp.height == itemHeight()

    private fun span(lp: RecyclerView.LayoutParams) = lp.apply { height = itemHeight() }

    /**
     * Example: a 1000 px height with 20 px padding at the top and bottom and 4 items gives (1000 -
     * 40) / 4 = 240 px. Integer division drops any remainder, and zero items count as one to avoid
     * dividing by zero.
     */
    private fun itemHeight(): Int = (height - paddingTop - paddingBottom) / itemCount.coerceAtLeast(1)
}
