package com.peltaza.app.ui.widget.indicator

import androidx.viewpager.widget.ViewPager

fun CircleIndicators.withViewPager(pager: ViewPager) {
    // Without an adapter, no indicators are created and no listener is added.
    pager.adapter?.run {
        createIndicators(count, pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = animatePageSelected(position)
        })
    }
}
