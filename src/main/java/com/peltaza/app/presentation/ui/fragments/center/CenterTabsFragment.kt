/*
 * Hosts a pager of four event pages with a tab strip, plus a one-time promo and tab counter
 * badges. onViewCreated finds the tab and pager views and pushes an InitTabs state holding the
 * page fragments into the view model. It then observes that state, and the counters repository,
 * through observer objects built with this fragment. The app bus registration lasts only from
 * onStart to onStop. On resume, a pending openTab index is applied and a page view is tracked.
 */
package com.peltaza.app.presentation.ui.fragments.center

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.boost.BoostPromoFragment
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.center.tabs.BaseCenterEventsFragment
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.center.tabs.CenterEventsFragmentPagerAdapter
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CenterTabsFragment : Fragment(R.layout.fragment_center_tabs) {

    private val viewModel: CenterTabViewModel by viewModel()
    val preferencesHelper: PreferencesHelper by inject()
    private val trackService: TrackService by inject()
    private val countersRepository: CountersRepository by inject()

    /**
     * Stays null until something assigns it, so every reader goes through safe calls and gets null
     * or a no-op before then.
     */
    var viewPagerAdapter: CenterEventsFragmentPagerAdapter? = null
    lateinit var viewTabLayout: TabLayout
    lateinit var viewPager: ViewPager2

    /**
     * A value of -1 means no tab switch is pending. Any other value is a page index that
     * applyOpenTab switches to and then clears back to -1.
     */
    internal var openTab: Int = -1

    override fun onStart() {
        super.onStart()
        AppDelegate.bus.register(this)
    }

    override fun onStop() {
        AppDelegate.bus.unregister(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Until the pager has an adapter, switching its current item cannot land on a page, so the
        // pending tab is left for a later resume.
        if (viewPager.adapter != null) applyOpenTab()
        trackTabPV(viewPager.currentItem)
    }

    private fun applyOpenTab() {
        val currentItem = viewPager.currentItem
        // Example: with openTab 2 and current item 0, the pager moves to page 2, every page
        // refreshes with false, and the pending value is cleared. With openTab 0 and current item
        // 0, the value is only cleared, with no refresh.
        if (openTab != -1 && openTab != currentItem) {
            viewPager.currentItem = openTab
            viewPagerAdapter?.fragments?.forEach { it.onRefresh(false) }
            openTab = -1
        } else if (openTab == currentItem) {
            openTab = -1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.setCurrentScreen(activity, "CenterTabsFragment")

        viewTabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewpager)

        viewModel.uiState.observe(viewLifecycleOwner, CenterTabsUiStateObserver(this))
        // The type arguments run 0, 2, 1, 3 rather than in ascending order.
        val fragments = mutableListOf<BaseCenterEventsFragment>(
                CenterEventsFragment().apply { arguments = Bundle().apply { putInt("type", 0) } },
                CenterEventsFragment().apply { arguments = Bundle().apply { putInt("type", 2) } },
                CenterEventsFragment().apply { arguments = Bundle().apply { putInt("type", 1) } },
                CenterEventsFragment().apply { arguments = Bundle().apply { putInt("type", 3) } }
        )
        // Set before the view starts, this replaces a previous view's tabs, so the observer gets
        // only these, once the view starts.
        viewModel.uiState.value = CenterTabViewModel.CenterTabsUiState.InitTabs(fragments)

        // The block runs once, when the lifecycle first reaches RESUMED, and is suspended again
        // whenever the fragment drops below that state.
        lifecycleScope.launchWhenResumed {
            // Nothing to do until the pager has been set up
            if (::viewPager.isInitialized) {
                applyOpenTab()
                // Both the remote funnel setting and the local flag must allow the promo. The flag
                // defaults to true, so the promo is allowed until the flag is written.
                val canShowBoostPromo = preferencesHelper.getFunnelSettings().showBoostPromo
                        && preferencesHelper.sharedPreferences.getBoolean("show_boost_promo", true)

                if (canShowBoostPromo) {
                    lifecycleScope.launch {
                        // Waits 300 ms before stacking the promo over this screen.
                        delay(300)
                        (activity as? Router)?.stackFragment(
                                BoostPromoFragment().apply {
                                    arguments = Bundle().apply {
                                        putInt("subscriptionCtx", 30)
                                    }
                                }
                        )
                        // Clearing the flag after stacking the promo means it is shown at most
                        // once, until the preference is reset.
                        preferencesHelper.sharedPreferences.edit()
                                .putBoolean("show_boost_promo", false)
                                .apply()
                    }
                }
            }
        }

        countersRepository.countersLiveData.observe(viewLifecycleOwner, CountersObserver(this))
    }

    fun trackTabPV(position: Int) {
        // The tab name is lowercased with spaces removed. For example, "Top Events" becomes the
        // event "click_notificationEvents_topevents".
        val trackTitle: String? = viewPagerAdapter?.fragments?.getOrNull(position)?.trackingTabName()?.lowercase(Locale.getDefault())?.replace(" ", "")
        trackService.trackEvent("click_notificationEvents_$trackTitle")
                .enqueue(TrackingRequestCallback)

    }

    /**
     * Returns the index of the first page whose type is MATCHES. The return inside the lambda
     * leaves this method. The result is -1 when there is no adapter or no such page.
     */
    fun findMutualTabPosition(): Int {
        viewPagerAdapter?.fragments?.mapIndexed { index, centerEventFragment ->
            if (centerEventFragment.centerEventType == CenterEventsType.MATCHES) {
                return index
            }
        }
        return -1
    }

    /**
     * A positive count is added to the badge's running total, so 3 followed by 2 shows 5. A zero
     * count, or a tab with showCounter off, resets the total and hides the badge.
     */
    fun updateTabViewCounter(index: Int, count: Int) {
        val updatedTabView: CenterEventsTabsView? = viewTabLayout.getTabAt(index)?.customView as? CenterEventsTabsView
        updatedTabView?.apply {
            if (showCounter && count > 0) {
                // The fade-in runs only when the badge goes from hidden to shown, not on each
                // increment.
                if (bgCounterView.visibility == View.GONE) {
                    TransitionManager.beginDelayedTransition(this, Fade(Fade.IN))
                    bgCounterView.visible()
                }
                currentCount += count
                counterTextView.text = currentCount.toString()
            } else {
                currentCount = 0
                TransitionManager.beginDelayedTransition(this, Fade(Fade.OUT))
                bgCounterView.gone()
            }
        }
    }
}
