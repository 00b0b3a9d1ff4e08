/*
 * Keeps the tab strip in step with the pager: on each page change it smooth-scrolls the tab list
 * to the same position and marks the matching tab active.
 */
package com.peltaza.app.gallery

import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.gallery.data.TabItem

/**
 * Control tabs scroll when viewpager page changed
 * */
internal class GalleryActivityPagerScrollListener(private val activity: GalleryActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        activity.tabScroller.targetPosition = position
        activity.tabLayoutManager.startSmoothScroll(activity.tabScroller)
        // An out-of-range position gives null, so the tabs keep their flags though the scroll
        // still starts. For example, position 2 over [A active, B, C] yields [A inactive, B, C
        // active].
        val newActiveTab: TabItem? = activity.tabAdapter.currentList.getOrNull(position)
        newActiveTab?.let { activeTab ->
            activity.tabAdapter.submitList(activity.tabAdapter.currentList.map {
                if(it.id == activeTab.id) {
                    activeTab.copy(isActive = true)
                } else if (it.isActive) {
                    it.copy(isActive = false)
                } else {
                    it
                }
            })
        }
    }
}
