/*
 * Advances a ViewPager one page, animated unless smoothScrolling is false.
 */
@file:JvmName("CustomSpeedViewPagerKt")

package com.peltaza.app.kasha.widget

import androidx.viewpager.widget.ViewPager

fun ViewPager.toNextPage(smoothScrolling: Boolean = true) {
    setCurrentItem(currentItem + 1, smoothScrolling)
}
