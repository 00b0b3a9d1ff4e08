package com.velnetia.vpbs_behavior

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

object BottomSheetUtils {

    /**
     * Page listener for a pager inside a sheet with [ViewPagerBottomSheetBehavior]: after each page
     * change the sheet looks up the scrolling view of the new page. [bottomSheet] is the view that
     * carries the behavior.
     */
    class BottomSheetViewPagerListener(
        private val viewPager: ViewPager,
        private val bottomSheet: View
    ) : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            val behavior = (bottomSheet.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
                as? ViewPagerBottomSheetBehavior<*> ?: return
            // Posted so the new page is in place when the scrolling view is looked up.
            viewPager.post { behavior.invalidateScrollingChild() }
        }
    }
}
