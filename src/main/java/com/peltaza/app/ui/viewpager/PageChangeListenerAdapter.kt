/*
 * Gives each ViewPager.OnPageChangeListener callback an empty open body, so a subclass overrides
 * only the callbacks it needs.
 */
package com.peltaza.app.ui.viewpager

import androidx.viewpager.widget.ViewPager

open class PageChangeListenerAdapter : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }
}
