package com.velnetia.repeatcircleindicator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager

/**
 * Dots under a ViewPager, one per page, the current page's dot drawn with
 * [mIndicatorBackgroundResId] and the others with [mIndicatorUnselectedBackgroundResId]. Pages of
 * a repeating adapter (positions past the count) map onto the dots by position modulo the count.
 */
class RepeatCircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @DrawableRes
    var mIndicatorBackgroundResId = 0

    @DrawableRes
    var mIndicatorUnselectedBackgroundResId = 0

    private var indicatorWidth = -1
    private var indicatorHeight = -1
    private var indicatorMargin = -1
    @AnimRes
    private var animatorResId = 0
    private var selected = -1

    private var dotCount = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Dot width, height and the margin on each side of a dot, in px.
     */
    fun configureIndicator(width: Int, height: Int, margin: Int) {
        indicatorWidth = width
        indicatorHeight = height
        indicatorMargin = margin
    }

    /**
     * Fills in what is not configured: 5dp dots with 5dp margins, and the selected drawable for
     * unselected dots when none is set.
     */
    fun checkIndicatorConfig(context: Context) {
        val default = (5 * context.resources.displayMetrics.density + 0.5f).toInt()
        if (indicatorWidth < 0) indicatorWidth = default
        if (indicatorHeight < 0) indicatorHeight = default
        if (indicatorMargin < 0) indicatorMargin = default
        if (mIndicatorUnselectedBackgroundResId == 0) mIndicatorUnselectedBackgroundResId = mIndicatorBackgroundResId
    }

    /**
     * Animation played on a dot when it becomes selected.
     */
    fun setAnimator(@AnimRes animatorResId: Int) {
        this.animatorResId = animatorResId
    }

    fun setViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter ?: return
        dotCount = adapter.count
        createDots(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun createDots(current: Int) {
        removeAllViews()
        selected = -1
        checkIndicatorConfig(context)
        repeat(dotCount) {
            val dot = View(context)
            dot.setBackgroundResource(mIndicatorUnselectedBackgroundResId)
            addView(dot, LayoutParams(indicatorWidth, indicatorHeight).apply {
                leftMargin = indicatorMargin
                rightMargin = indicatorMargin
            })
        }
        select(current)
    }

    private fun select(position: Int) {
        if (dotCount <= 0) return
        val index = position.mod(dotCount)
        if (index == selected) return
        getChildAt(selected)?.setBackgroundResource(mIndicatorUnselectedBackgroundResId)
        val dot = getChildAt(index) ?: return
        dot.setBackgroundResource(mIndicatorBackgroundResId)
        if (animatorResId != 0) {
            val animation: Animation = AnimationUtils.loadAnimation(context, animatorResId)
            dot.startAnimation(animation)
        }
        selected = index
    }
}
