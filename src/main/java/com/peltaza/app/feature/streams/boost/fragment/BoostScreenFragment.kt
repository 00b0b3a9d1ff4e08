/*
 * Runs the boost purchase screen as a two-page pager: page 0 is the inherited bundles fragment and
 * page 1 shows boost status. Tapping send asks the shared BoostViewModel to activate a boost. That
 * view model's status stream animates the displayed balance, and its UI events switch the send
 * button on or off before going to the base class's bundle handling.
 */
package com.peltaza.app.feature.streams.boost.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.boost.BoostViewModel
import com.peltaza.app.feature.streams.bundles.StreamBundlesHolderHelper
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.BundlesUIConfig
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.fragments.BundlesHolderHelper
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class BoostScreenFragment : BundlesHolderFragment() {

    /**
     * Obtained with sharedViewModel, so it is scoped to the host activity rather than to this
     * fragment.
     */
    val boostViewModel by sharedViewModel<BoostViewModel>()
    private val viewModel by sharedViewModel<LiveStreamViewModel>()

    override val giftsViewModel: GiftsViewModel by streamGiftsViewModel()
    override val bundlesHolderHelper: BundlesHolderHelper = StreamBundlesHolderHelper()

    override fun contextForBundles(): String {
        return config.bundleSource.trackContext()
    }

    override fun createAdapter(): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            private val fragments = mutableMapOf<Int, Fragment>()

            override fun getCount(): Int = 2

            /**
             * getOrPut caches each page by position, so repeated calls return the same instance:
             * position 0 gives the base class's bundlesFragment, and any other position gives one
             * BoostStatusFragment.
             */
            override fun getItem(position: Int) = fragments.getOrPut(key = position, defaultValue = {
                when (position) {
                    0 -> bundlesFragment
                    else -> BoostStatusFragment()
                }
            })
        }
    }

    /**
     * The current user's id is read from LiveStreamViewModel each time the config is built.
     */
    override fun initConfig(): BundlesUIConfig = BundlesUIConfig(
        StreamBundleSource.BOOST,
        true,
        true,
        R.plurals.boost_count,
        0,
        false,
        false,
        false,
        viewModel.currentUserId()
    )

    override val source = StreamGiftSource.BOOST

    override fun onInfoBtnClick() {
    }

    override fun onSendClick() {
        boostViewModel.activateBoost()
    }

    override fun createTabs() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated() called with: view = $view, savedInstanceState = $savedInstanceState")
        // Animate the balance from the previously shown value to the new one
        var last = 0
        boostViewModel.boostStatusLiveData.observe(viewLifecycleOwner) {
            // Because last starts at 0, the first status animates up from zero; balances 5 then 8
            // animate 0→5, then 5→8, each over 1000 ms.
            updateBalance(last, it.balance, 1000L)
            last = it.balance
        }
        boostViewModel.uiState.observe(viewLifecycleOwner) {
            val loading = it is BundlesUIEvents.SendBtnState && !it.enabled
            // Send is disabled only while a send is pending; any other state enables it again.
            btnSend.isEnabled = loading.not()
            // Every event still reaches the base handler after the button state is set.
            onBundleEvent(it)
        }
        // With no pager or adapter the count is treated as 0, so the saved page is restored only
        // once the two-page adapter is attached.
        if ((pager?.adapter?.count ?: 0) > 1) {
            selectPage(bundlesViewModel.lastSelectedPage)
        }
    }
}
