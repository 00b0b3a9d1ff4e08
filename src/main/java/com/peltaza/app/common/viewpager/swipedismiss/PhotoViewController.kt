package com.peltaza.app.common.viewpager.swipedismiss

import androidx.viewpager.widget.ViewPager
import com.peltaza.app.presentation.ui.adapters.pagers.photoView.PhotoViewPagerAdapter

/**
 * Pairs the pager with a callback for selected pages. The adapter starts as null.
 */
class PhotoViewController(val viewPager: ViewPager, onCurrentItemChangeListener: (Int) -> Unit) {

    var photoViewPagerAdapter: PhotoViewPagerAdapter? = null
    val onCurrentItemChangeListener = onCurrentItemChangeListener
}
