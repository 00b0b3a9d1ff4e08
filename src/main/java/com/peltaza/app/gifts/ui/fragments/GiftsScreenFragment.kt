/*
 * Builds the gift-shop screen on top of BundlesHolderFragment: a tab strip of gift categories and
 * a pager whose first page holds the bundles fragment and whose later pages each show one section
 * of gifts. Tabs and pages are kept in step through giftsViewModel.sectionStateFlow. A pressed tab
 * posts a TAB source that moves the pager, and a PAGE source selects the matching tab. The page
 * count is recomputed whenever allGifts changes, and the adapter is then told to refresh.
 * Subclasses supply the user id, the close-on-send flag and send tracking.
 */
package com.peltaza.app.gifts.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.gifts.entity.GiftCategoryEntity
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.BundlesUIConfig
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.ui.SimpleTabSelectedListener
import com.peltaza.app.ui.visible
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

abstract class GiftsScreenFragment : BundlesHolderFragment() {

    /**
     * Page count used until allGifts delivers a non-empty list; it is then recomputed in
     * createAdapter's observer.
     */
    private var giftsCount = 2

    @SuppressLint("SetTextI18n")
    override fun createTabs() {
        tabs?.visible()
        // Tabs are appended in list order, so a tab's index matches its category's index.
        giftsViewModel.categories.observe(viewLifecycleOwner) {
            tabs?.apply { applyCategories(it) }
        }

        // The tab views are the children of the TabLayout's first LinearLayout child, so child N
        // is the view of tab N; first() throws if there is no such child.
        val layout = tabs?.children?.filterIsInstance<LinearLayout>()?.first()
        tabs?.apply {
            addOnTabSelectedListener(object : SimpleTabSelectedListener() {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Only react to tabs the user actually pressed, not programmatic selection
                    val view = layout?.getChildAt(tab.position)
                    // A tab whose view cannot be found is also treated as a user selection.
                    if (view == null || view.isPressed) {
                        giftsViewModel.postSectionSelectedSource(GiftsViewModel.SectionSource.Source.TAB, tab.position)
                    }
                }
            })
        }
    }

    override fun createAdapter(): FragmentPagerAdapter {
        giftsViewModel.allGifts.observe(viewLifecycleOwner) { gifts ->
            if (!gifts.isNullOrEmpty()) {
                // Page 0 is the bundles page, so one is added to the gift page count. With 25
                // gifts and 10 per section this gives 3 gift pages + 1 = 4 pages.
                giftsCount = (gifts.size + giftsViewModel.itemsPerSection - 1) / giftsViewModel.itemsPerSection + 1
                indicator.removeAllViews()
                // The indicators are rebuilt with the pager's current page marked, or page 0 when
                // there is no pager.
                indicator.createIndicators(giftsCount, pager?.currentItem ?: 0)
                pager?.adapter?.notifyDataSetChanged()
            }
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
        return object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            /**
             * Caches pages by position so that repeated getItem calls for a position return the
             * same instance.
             */
            private val fragments: MutableMap<Int, Fragment> = mutableMapOf()

            override fun getCount(): Int {
                return giftsCount
            }

            override fun getItem(p: Int): Fragment {
                return fragments.getOrPut(p) {
                    if (p == 0) bundlesFragment
                    else {
                        // trackContext is read only when a page is first created and is then fixed
                        // in its arguments.
                        val trackContext = source.trackContext
                        GiftsToBuyFragment().apply {
                            // Pager position p shows gift section p - 1, so position 1 shows
                            // section 0.
                            arguments = bundleOf(
                                ".argPosition" to p - 1,
                                ".argContext" to trackContext
                            )
                        }
                    }
                }
            }
        }
    }

    override fun initConfig(): BundlesUIConfig {
        // showAsList comes from the stored bundlesScreenAsList preference and is false when the
        // preference is unset.
        return BundlesUIConfig(
            bundleSource = StreamBundleSource.GIFTS,
            removeSendBtn = false,
            usePluralForBalance = false,
            btnBuyPluralRes = R.plurals.coins_count,
            featureIconRes = R.drawable.ic_coin,
            showFeatureName = false,
            infoBtnVisible = true,
            showAsList = GiftsBundlesPrefs.sharedPreferences.getBoolean("bundlesScreenAsList", false),
            userId = userId
        )
    }

    override fun onDestroyView() {
        Timber.d("onDestroyView() called")
        // Any running combo is cancelled before the view is torn down.
        giftsViewModel.cancelCombo()
        super.onDestroyView()
    }

    override fun onSendClick() {
        // selectedGift() is looked up on IO. sendGift is called on Main, and trackSendGift runs
        // back on IO after sendGift returns. Nothing happens when no gift is selected.
        lifecycleScope.launch(Dispatchers.IO) {
            giftsViewModel.selectedGift()?.apply {
                withContext(Dispatchers.Main) {
                    giftsViewModel.sendGift(this@apply, userId, source, closeOnSend = canCloseOnSend)
                }
                trackSendGift(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The current balance is captured first so that the first emission animates from it.
        var coins = giftsViewModel.balanceState.value.viewerCoins.toInt()
        viewLifecycleOwner.lifecycleScope.launch {
            giftsViewModel.balanceState.collectLatest {
                val newCoins = it.viewerCoins.toInt()
                // Going from 100 to 150 coins calls updateBalance(100, 150, 2000), then stores 150
                // as the start point for the next emission.
                updateBalance(coins, newCoins, 2000)
                coins = newCoins
            }
        }

        // Collection waits until the view lifecycle is at least CREATED. collectLatest abandons
        // handling of an older section state when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            giftsViewModel.sectionStateFlow
                .collectLatest {
                    Timber.i("sectionStateFlow::${it.source} at pos = ${it.position}")
                    when (it.source) {
                        GiftsViewModel.SectionSource.Source.TAB -> {
                            selectPage(it.position)
                        }
                        GiftsViewModel.SectionSource.Source.PAGE -> {
                            tabs?.apply {
                                // getTabAt returns null for a position with no tab.
                                selectTab(getTabAt(it.position), true)
                            }
                        }
                        else -> Unit
                    }
                }
        }
    }

    private fun TabLayout.applyCategories(categories: List<GiftCategoryEntity>) {
        categories.forEachIndexed { index, data ->
            addTab(newTab().apply {
                // The label is the category name followed by its gift count, for example "Hearts
                // (12)".
                text = "${data.category} (${data.giftsCount})"
            })
        }
    }

    /**
     * Passed to sendGift as closeOnSend.
     */
    abstract val canCloseOnSend: Boolean
    abstract val userId: Long
    abstract fun trackSendGift(gift: StreamGift)
}
