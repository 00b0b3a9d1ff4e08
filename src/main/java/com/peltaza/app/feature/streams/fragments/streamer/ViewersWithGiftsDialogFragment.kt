/*
 * A bottom-sheet dialog with two pages, a viewers list and a gifts list, shown in a ViewPager and
 * mirrored by a TabLayout with custom tab views. createContentView builds the pager and tabs, then
 * links tab selection, page changes and sheet sliding to each other and to a floating gifts-points
 * popup. Stream statistics, navigation events and the gifts balance flow update the tab labels and
 * popup text, or close the popup or the sheet. A VIEWERS_SHEET blocker is added to the prompt
 * dispatcher when the content is built and removed in onDismiss.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.velnetia.vpbs_behavior.ViewPagerBottomSheetBehavior
import com.velnetia.vpbs_behavior.ViewPagerBottomSheetDialog
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.gifts.fragment.GiftsListFragment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.feature.streams.streamScope
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ViewersWithGiftsDialogFragment : ViewPagerBottomSheetDialog() {

    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager

    private var giftsInfoPopupView: GiftsInfoPopupView? = null

    val viewModel: LiveStreamViewModel by sharedViewModel()

    private val promptDispatcher by streamScope().inject<LSPromptDispatcher>()

    lateinit var viewPagerAdapter: ViewersWithGiftsFragmentStateAdapter

    override val darkModeSupport = true

    /**
     * Latest streamerCoins from the balance flow, kept so a popup created after the flow emitted
     * can still show the current value.
     */
    private var giftsPointsReceived = 0
    private val giftsViewModel: GiftsViewModel by streamGiftsViewModel()

    override fun createContentView(): View {
        val contentView = layoutInflater.inflate(R.layout.stream_viewers_fragment, null, false)

        tabLayout = contentView.findViewById(R.id.streamViewersGiftsTabPager)
        viewPager = contentView.findViewById(R.id.streamViewersGiftsPager)

        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.offscreenPageLimit = 2
        viewPagerAdapter = ViewersWithGiftsFragmentStateAdapter(
            listOf(
                ViewersListFragment(),
                GiftsListFragment()
            ),
            childFragmentManager
        )

        viewPager.adapter = viewPagerAdapter

        val tab = tabLayout.newTab()
        tab.customView = ViewersWithGiftsTabView.newInstance(
            tabLayout.context,
            getViewersTabName(0),
            trackKey = "viewers"
        )

        // A position of -1 means the adapter reports no viewers page, so the tab is appended
        // instead; the third argument selects the tab only when it is the first one added.
        val viewersPosition = viewPagerAdapter.viewersPosition()
        if (viewersPosition != -1)
            tabLayout.addTab(tab, viewersPosition, tabLayout.tabCount == 0)
        else
            tabLayout.addTab(tab)

        val giftsPosition = viewPagerAdapter.giftsPosition()
        val giftTab = tabLayout.newTab()
        giftTab.customView = ViewersWithGiftsTabView.newInstance(
            tabLayout.context,
            getGiftsTabName(0),
            trackKey = "gifts"
        )


        // The gifts tab is added only while the tab count differs from the pager's child count;
        // when they already match, no gifts tab is created.
        if (tabLayout.tabCount != viewPager.childCount) {
            if (giftsPosition != -1)
                tabLayout.addTab(giftTab, giftsPosition, tabLayout.tabCount == 0)
            else tabLayout.addTab(giftTab)
        }


        // Hiding the sheet dismisses the dialog. While the gifts page is showing, a negative slide
        // offset closes the popup and any other offset shows it again.
        bottomSheetBehavior.mCallback = object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (viewPager.currentItem == viewPagerAdapter.giftsPosition()) {
                    if (slideOffset < 0) {
                        giftsInfoPopupView?.dismiss()
                    } else {
                        showGiftsPopupView()
                    }
                }
            }
        }

        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // A tracking key gives event names such as "StreamViewers_gifts", with -1 used when no
            // streamer is known.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position

                (tab.customView as? ViewersWithGiftsTabView)?.trackKey?.let { trackKey ->
                    val viewModel = viewModel
                    viewModel.trackingHelper.trackClick(
                        "StreamViewers_$trackKey",
                        viewModel.getStreamerAsSimple()?.id
                            ?: -1
                    )
                }
            }
        }
        // addOnTabSelectedListener adds a listener only once.
        tabLayout.addOnTabSelectedListener(listener)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Posted so the tab is selected after the current page change completes; if that
                // tab was not already selected, onTabSelected runs and the swipe is tracked like a
                // tap.
                tabLayout.post { tabLayout.getTabAt(position)?.select() }
                if (position == viewPagerAdapter.giftsPosition()) {
                    showGiftsPopupView()
                } else {
                    giftsInfoPopupView?.dismiss()
                }
            }

        })

        viewPager.post {
            // Posted so the adapter refresh runs on the pager's message queue rather than during
            // content creation.
            viewPagerAdapter.notifyDataSetChanged()
        }
        // The viewer count comes from the current viewers list, not from the statistic, so the
        // label changes only when a statistic arrives. For example, 12 listed viewers and 3 gifts
        // give "<viewers label> 12" and "<gifts label> 3". A position of -1 makes getTabAt return
        // null, which skips that label.
        viewModel.streamStatisticLiveData.observe(viewLifecycleOwner, Observer<StreamInfo.Statistic> {
            val viewers = viewModel.viewersListLiveData.value?.viewers?.size ?: 0
            val gifts = it.gifts

            (tabLayout.getTabAt(viewersPosition)?.customView as? ViewersWithGiftsTabView)
                ?.updateTabName(getViewersTabName(viewers))
            (tabLayout.getTabAt(giftsPosition)?.customView as? ViewersWithGiftsTabView)
                ?.updateTabName(getGiftsTabName(gifts))
        })
        viewModel.navigationLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                // The activity shows the points info; the popup makes way for it.
                is Navigation.ShowPointsInfo -> giftsInfoPopupView?.dismiss()
                // The boost sheet (the empty viewers list's boost button) takes this sheet's place.
                is Navigation.ShowBoostScreen -> dismissAllowingStateLoss()
                else -> Unit
            }
        })

        // Tied to the fragment's lifecycleScope; collectLatest drops an unfinished update when a
        // newer balance arrives, and the popup text changes only if the popup exists.
        lifecycleScope.launch {
            giftsViewModel.balanceState.collectLatest {
                giftsPointsReceived = it.streamerCoins
                giftsInfoPopupView?.giftPointsValue?.text = "$giftsPointsReceived"
            }
        }

        // Each call to createContentView adds the blocker; onDismiss removes it.
        promptDispatcher.addBlocker(LSPromptDispatcher.BLOCKER.VIEWERS_SHEET)

        return contentView
    }

    /**
     * For a size of 5 this returns the localized viewers label followed by " 5".
     */
    fun getViewersTabName(size: Int): String {
        return getString(R.string.stream_viewers) + " $size"
    }


    fun getGiftsTabName(size: Int): String {
        return getString(R.string.stream_gifts) + " $size"
    }

    /**
     * A null popup counts as not visible, so the first call creates it once and later calls reuse
     * it. Nothing is shown while the fragment has no root view. The info click posts
     * ShowPointsInfo, which the navigation observer above handles by dismissing this popup.
     */
    private fun showGiftsPopupView() {
        if (giftsInfoPopupView?.contentView?.visibility != View.VISIBLE) {
            context?.let { context ->
                if (giftsInfoPopupView == null)
                    giftsInfoPopupView = GiftsInfoPopupView(context).apply {
                        onInfoClick {
                            val viewModel = viewModel
                            viewModel.trackingHelper.trackClick(
                                "LiveStreamCreator_StreamerPoints",
                                viewModel.getStreamerAsSimple()?.id
                                    ?: -1
                            )
                            viewModel.navigationLiveData.postValue(Navigation.ShowPointsInfo)
                        }
                    }

                giftsInfoPopupView?.giftPointsValue?.text = "$giftsPointsReceived"
                view?.let { rootView ->
                    giftsInfoPopupView?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
                }
            }

        }

    }

    /**
     * The popup is dismissed before super so it does not stay on screen after the fragment;
     * clearing it makes a later show build a new one.
     */
    override fun onDestroy() {
        giftsInfoPopupView?.dismiss()
        giftsInfoPopupView = null
        super.onDestroy()
    }

    /**
     * Removing the blocker first lets prompts resume when the sheet closes, whether by hiding, a
     * boost navigation or a normal dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        promptDispatcher.removeBlocker(LSPromptDispatcher.BLOCKER.VIEWERS_SHEET)
        super.onDismiss(dialog)
    }
}
