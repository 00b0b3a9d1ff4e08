package com.peltaza.app.presentation.ui.fragments.center

import androidx.lifecycle.Observer
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.center.tabs.CenterEventsFragmentPagerAdapter
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse

/**
 * The tabs screen's ui state observer: kasha.upsale.BaseUpsaleFragmentLambda5's CenterTabsFragment branch
 * (an R8 merge of observers of several screens).
 */
class CenterTabsUiStateObserver(private val fragment: CenterTabsFragment) :
    Observer<CenterTabViewModel.CenterTabsUiState?> {

    override fun onChanged(value: CenterTabViewModel.CenterTabsUiState?) {
        if (value !is CenterTabViewModel.CenterTabsUiState.InitTabs) return
        val tabs = value.tabs
        fragment.viewPagerAdapter = CenterEventsFragmentPagerAdapter(
            tabs,
            fragment.childFragmentManager,
            fragment.lifecycle
        )
        // The limit equals the tab count so every tab page stays alive.
        fragment.viewPager.offscreenPageLimit = tabs.size
        fragment.viewPager.adapter = fragment.viewPagerAdapter
        fragment.viewPager.registerOnPageChangeCallback(CenterTabsPageCallback(fragment))
        fragment.viewPagerAdapter?.fragments?.forEach { tabFragment ->
            val tabView = CenterEventsTabsView(fragment.viewTabLayout.context)
            // The counter is shown only when localMatchLogic is NOTHING.
            tabView.showCounter = fragment.preferencesHelper.getFunnelSettings().localMatchLogic ==
                FunnelResponse.LocalMatchLogic.NOTHING
            val typeValue = tabFragment.arguments?.getInt("type") ?: tabFragment.centerEventType.type
            // A type matching no CenterEventsType is labelled as ALL.
            val centerEventType = CenterEventsType.values().firstOrNull { it.type == typeValue }
                ?: CenterEventsType.ALL
            tabView.titleView.text = tabFragment.tabName(fragment.viewTabLayout.context, centerEventType)
            val newTab = fragment.viewTabLayout.newTab()
            newTab.customView = tabView
            fragment.viewTabLayout.addTab(newTab)
        }
        fragment.viewTabLayout.addOnTabSelectedListener(CenterTabsTabSelectedListener(fragment))
    }
}
