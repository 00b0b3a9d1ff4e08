/*
 * Lets a ViewPager wrap its content height: when the height spec is not EXACTLY, every child is
 * measured with unbounded height and the pager is measured again at exactly the tallest child's
 * height.
 */
package com.peltaza.app.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class MeasuredViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var mode = View.MeasureSpec.getMode(heightMeasureSpec)
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            var maxHeight = 0
            val count = childCount
            for (i in 0 until count) {
                val child = getChildAt(i)
                // Children keep the pager's width spec but get an unspecified height, so each
                // reports its natural height.
                child?.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val h = child?.measuredHeight
                if (h != null && h > maxHeight) {
                    maxHeight = h
                }
            }
            if (maxHeight == 0) {
                return
            }
            // For children of 120 and 300 px, the pager is measured again at exactly 300 px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
