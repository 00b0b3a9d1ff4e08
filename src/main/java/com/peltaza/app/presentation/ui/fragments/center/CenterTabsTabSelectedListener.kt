/*
 * Turns a tab tap into a smooth-scrolling pager move, and clears the MATCHES tab's counter badge
 * when that tab is chosen.
 */
package com.peltaza.app.presentation.ui.fragments.center

import com.google.android.material.tabs.TabLayout

class CenterTabsTabSelectedListener(private val fragment: CenterTabsFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab?.position ?: return
        fragment.viewPager.setCurrentItem(position, true)

        // Passing 0 routes into the reset branch of updateTabViewCounter, which hides the badge.
        if (fragment.findMutualTabPosition() == position) {
            fragment.updateTabViewCounter(position, 0)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
