/*
 * Keeps the tab strip in step with pager swipes, drops any pending undo-delete snackbars, and
 * tracks the newly shown page.
 */
package com.peltaza.app.presentation.ui.fragments.center

import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

class CenterTabsPageCallback(private val fragment: CenterTabsFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.viewTabLayout.getTabAt(position)?.select()
        fragment.viewPagerAdapter?.fragments?.forEach { centerEventFragment ->
            centerEventFragment.snackBarUndoDeleteEvent?.dismiss()
            centerEventFragment.snackBarUndoDeleteEvent = null
        }
        // Tracks only while the view is resumed, because onResume already tracks the current page
        // itself.
        if (fragment.viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            fragment.trackTabPV(position)
        }
    }
}
