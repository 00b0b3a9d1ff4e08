/*
 * Logs a page view through the fragment on each page selection, but only while its view lifecycle
 * is at least RESUMED.
 */
package com.peltaza.app.videotab

import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

class DiscoveryTabPageSelectedCallback(val fragment: DiscoveryTabFragment) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (fragment.viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            fragment.trackPageView()
        }
    }
}
