/*
 * Forwards each ViewPager2 page selection to the indicators, animating the newly selected dot.
 */
package com.peltaza.app.ui.widget.indicator

import androidx.viewpager2.widget.ViewPager2

class IndicatorPageCallback(
    private val indicators: CircleIndicators
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) = indicators.animatePageSelected(position)
}
