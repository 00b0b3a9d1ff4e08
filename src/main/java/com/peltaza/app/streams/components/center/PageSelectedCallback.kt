/*
 * Reacts to page changes in the streaming center pager. It reports a page view for the newly
 * selected tab and shows the invite button only on the first page, and only while the center
 * fragment's flag allows it.
 */
package com.peltaza.app.streams.components.center

import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.ui.adapters.SimplePagerAdapter
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isAlive
import com.peltaza.app.ui.visible

class PageSelectedCallback(
	val pagesAdapter: SimplePagerAdapter<*>,
	val centerFragment: StreamingCenterFragment
) : ViewPager2.OnPageChangeCallback() {
	override fun onPageSelected(position: Int) {
		// getOrNull yields null for an out-of-range position, so no page view is tracked then; the
		// cast is non-safe, so any non-null page must be a BaseStreamCenterTabFragment.
		val tabFragment: BaseStreamCenterTabFragment? = pagesAdapter.pages.getOrNull(position) as BaseStreamCenterTabFragment?
		if (tabFragment.isAlive()) {
			tabFragment?.trackPageView()
		}

		// Example: the flag is true and the user swipes to position 1, so the button and its
		// shadow are hidden; swiping back to 0 shows them again.
		if (position == 0 && centerFragment.isInviteButtonShowed) {
			centerFragment.btnInviteMembers?.visible()
			centerFragment.inviteButtonShadow?.visible()
		} else {
			centerFragment.btnInviteMembers?.gone()
			centerFragment.inviteButtonShadow?.gone()
		}
	}
}
