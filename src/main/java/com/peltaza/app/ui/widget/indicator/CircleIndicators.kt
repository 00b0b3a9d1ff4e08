/*
 * Shows one small dot per page and marks the dot of the selected page, animating the change when
 * it comes from a page move. The extension functions size the dots from a ViewPager, ViewPager2 or
 * RecyclerView adapter. They then hook a page-change or scroll listener that calls
 * animatePageSelected. For a RecyclerView, an adapter observer also rebuilds the dots when items
 * change.
 */
package com.peltaza.app.ui.widget.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.ui.dp

/**
 * Row of dots, one per page; the dot of the selected page is drawn selected.
 */
class CircleIndicators @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Index of the selected dot, or -1 when none is selected.
     */
    var selectedPosition = -1
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Replaces the dots with [count] new ones and selects [currentPosition].
     */
    fun createIndicators(count: Int, currentPosition: Int) {
        removeAllViews()
        // Reset so that select does not skip currentPosition when it equals the old index; at -1
        // the old-dot lookup finds no child.
        selectedPosition = -1
        val size = dp(6f)
        val margin = dp(3f)
        repeat(count) {
            val dot = View(context)
            dot.setBackgroundResource(R.drawable.circle_indicator_unselected)
            addView(dot, LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) })
        }
        select(currentPosition, animate = false)
    }

    /**
     * Moves the selection to [position]; a position without a dot (e.g. RecyclerView.NO_POSITION)
     * is ignored.
     */
    fun animatePageSelected(position: Int) = select(position, animate = true)

    private fun select(position: Int, animate: Boolean) {
        // Ignores positions outside the dots, such as -1 or any index when count is 0, and repeats
        // of the current selection.
        if (position !in 0 until childCount || position == selectedPosition) return
        getChildAt(selectedPosition)?.setBackgroundResource(R.drawable.circle_indicator_unselected)
        val dot = getChildAt(position)
        dot.setBackgroundResource(R.drawable.circle_indicator)
        if (animate) dot.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_circle_indicator))
        selectedPosition = position
    }
}

fun CircleIndicators.withViewPager(pager: ViewPager) {
    // With no adapter set, no dots are made and no listener is added.
    pager.adapter?.run {
        createIndicators(count, pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = animatePageSelected(position)
        })
    }
}

fun CircleIndicators.withViewPager2(pager: ViewPager2) {
    pager.adapter?.run {
        createIndicators(itemCount, pager.currentItem)
        pager.registerOnPageChangeCallback(IndicatorPageCallback(this@withViewPager2))
    }
}

fun CircleIndicators.withRecyclerView(recycler: RecyclerView) {
    // Without a layout manager nothing is set up.
    val layoutManager = recycler.layoutManager ?: return
    recycler.adapter?.run {
        createIndicators(itemCount, 0)
        // Pages the adapter gets later (a list submitted after this call) get their dots then.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Rebuilds every dot and keeps the old index. For example, with three items and dot 2
            // selected, a removal calls createIndicators(2, 2), which selects no dot because 2 is
            // out of range.
            override fun onChanged() = createIndicators(itemCount, selectedPosition.coerceAtLeast(0))
            override fun onItemRangeInserted(positionStart: Int, count: Int) = onChanged()
            override fun onItemRangeRemoved(positionStart: Int, count: Int) = onChanged()
        })
        recycler.addOnScrollListener(IndicatorScrollListener(layoutManager, this@withRecyclerView))
    }
}
