/*
 * Links the main screen's bottom navigation bar to a ViewPager2 whose adapter creates one fragment
 * per TabControl value. The constructor uses the funnel response to remove or re-icon the story
 * menu item, choose the videos-page fragment and pick the start tab. Selecting a menu item maps
 * its id back to a TabControl and moves the pager to that value's ordinal, so menu ids and enum
 * order must agree.
 */
package com.peltaza.app.main

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.StartTab
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.feed.ui.tab.FeedTabFragment
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.notificationcenter.ui.NotificationCenterFragment
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.activities.main.TabScreenResolver
import com.peltaza.app.presentation.ui.fragments.dialog.DialogTabFragment
import com.peltaza.app.presentation.ui.fragments.me.MeFragment
import com.peltaza.app.videotab.DiscoveryTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class BottomNavigationHelper(
    val activity: MainActivity,
    val trackService: TrackService,
    val userApi: UserApi,
    funnelResponse: FunnelResponse,
    streamsFeatureToggle: StreamFeatureToggle
) {

    val bottomBar: BottomNavigationView = activity.findViewById(R.id.bottom_navigation)

    val viewPager: ViewPager2 = activity.findViewById(R.id.navigationViewPager)

    init {
        val tabsBuiltForScreenTracking = linkedMapOf<TabControl, Any>()
        val resolver = TabScreenResolver(funnelResponse)
        val tabs = TabControl.values()

        // The item is removed only when both flags are explicitly false; a null flag keeps it.
        if (!streamsFeatureToggle.liveStreamsFeatureAvailable()
            && funnelResponse.experienceTab == false
            && funnelResponse.feedTab == false
        ) {
            bottomBar.menu.removeItem(R.id.btnTabStory)
        }

        // Here a null flag counts as off, so it gets the play icon.
        val iconId = if (
            funnelResponse.experienceTab == true
            || funnelResponse.feedTab == true
        ) {
            R.drawable.bold_magnifyingglass
        } else {
            R.drawable.regular_play_circle_fill
        }
        // Safe call because the item may have just been removed.
        bottomBar.menu.findItem(R.id.btnTabStory)?.setIcon(iconId)

        // A limit equal to the page count creates and keeps every page once the pager is laid out.
        viewPager.offscreenPageLimit = tabs.size
        // Swiping is disabled, so pages change only through the bar.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = object : FragmentStateAdapter(
            activity.supportFragmentManager,
            activity.lifecycle
        ) {
            override fun createFragment(position: Int): Fragment {
                // The position equals the TabControl ordinal, matching what the selection callback
                // passes to setCurrentItem.
                return when (tabs[position]) {
                    TabControl.FINDER -> FullScreenFinderFragment()
                    // Only an explicit true gives the feed; false or null gives discovery.
                    TabControl.VIDEOS -> when (resolver.funnelResponse.feedTab) {
                        true -> FeedTabFragment()
                        else -> DiscoveryTabFragment()
                    }

                    TabControl.NOTIFICATION -> NotificationCenterFragment()
                    TabControl.MESSAGES -> DialogTabFragment()
                    TabControl.ME -> MeFragment()
                }
            }

            override fun getItemCount(): Int {
                return tabs.size
            }
        }
        viewPager.isUserInputEnabled = false
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        bottomBar.setOnItemSelectedListener(SelectionCallback(this, funnelResponse))

        // An unknown or null id leaves startTabType null, which falls back to FINDER.
        val startTabType =
            StartTab.values().firstOrNull { it.id == funnelResponse.startTab }
        val tab = when (startTabType) {
            StartTab.FINDER_TAB -> TabControl.FINDER
            StartTab.MESSAGE_TAB -> TabControl.MESSAGES
            StartTab.STREAMS_TAB -> TabControl.VIDEOS
            StartTab.NOTIFICATION_TAB -> TabControl.NOTIFICATION
            StartTab.USER_TAB -> TabControl.ME
            null -> TabControl.FINDER
        }
        // Setting the selected id invokes the listener registered above, which moves the pager, so
        // the listener must be set first.
        bottomBar.selectedItemId = tab.tabId
    }

    fun showBadge(control: TabControl, badgeCount: Int) {
        // getOrCreateBadge throws when no menu item has this id, for example the removed story
        // item; the failure is logged and no badge is touched.
        runCatching { bottomBar.getOrCreateBadge(control.tabId) }
            .onFailure { AnalyticsLogger.logException(RuntimeException("$control not found", it)) }
            .getOrNull()
            ?.apply {
                // A count of zero or less hides the badge, though its number is still stored.
                val visible = badgeCount > 0
                isVisible = visible
                // With three characters, 150 shows as "99+".
                maxCharacterCount = 3
                number = badgeCount
            }
    }

    /**
     * Ids that match no tab fall back to FINDER.
     */
    fun tabControl(tabId: Int): TabControl =
        TabControl.values().firstOrNull { control -> control.tabId == tabId } ?: TabControl.FINDER

    private class SelectionCallback(
        private val helper: BottomNavigationHelper,
        private val feedResponse: FunnelResponse
    ) : NavigationBarView.OnItemSelectedListener {

        /**
         * Shows the page of the selected tab; its position is the tab's place in TabControl.
         */
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val tab = helper.tabControl(item.itemId)
            // Without smooth scrolling the pager jumps straight to the page instead of sliding
            // through the tabs in between.
            helper.viewPager.setCurrentItem(tab.ordinal, false)
            // Returning true lets the bar mark the item as selected.
            return true
        }
    }
}
