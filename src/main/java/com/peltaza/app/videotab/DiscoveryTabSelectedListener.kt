/*
 * Ignores select and unselect; reselecting a tab posts MoveToTop on the view model's
 * parent-fragment event stream.
 */
package com.peltaza.app.videotab

import com.google.android.material.tabs.TabLayout

class DiscoveryTabSelectedListener(val fragment: DiscoveryTabFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        fragment.viewModel.parentFragmentEventsEmitter.postValue(ParentFragmentEvent.MoveToTop)
    }
}
