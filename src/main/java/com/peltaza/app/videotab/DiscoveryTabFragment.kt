/*
 * Hosts a tab pager whose pages and tab labels come from the view model's tab list, and turns
 * view-model events into error dialogs, a live-stream launch or fragments added over the content
 * area. Each tab-list emission builds page fragments through PagerFragmentFactory and stores the
 * list in the pager's tag, which trackPageView reads, so page tracking does nothing before the
 * first emission. Page views are tracked on resume and, through DiscoveryTabPageSelectedCallback,
 * on page changes while resumed.
 */
package com.peltaza.app.videotab

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.videotab.data.DiscoveryTab
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class DiscoveryTabFragment : AsyncInflateFragment(R.layout.fragment_discovery_tab) {

    internal val viewModel by viewModel<VideoTabViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate because super restores saved child fragments, and restored
        // pager pages must be recreated through this factory.
        childFragmentManager.fragmentFactory = PagerFragmentFactory()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        trackPageView()
    }

    override fun onViewCreated(view: View) {
        AnalyticsLogger.setCurrentScreen(activity, "VideoTabFragment")
        viewModel.errorLiveData.observe(viewLifecycleOwner, ::handleErrorMessage)
        viewModel
            .pagerLiveDataEmitter
            .observe(viewLifecycleOwner) { tabs ->
                // Pages are built by PagerFragmentFactory from each tab's fragment name.
                val pages = tabs.map {
                    // Names matching StreamTabFragment or AllExperiencePageFragment are
                    // constructed directly; any other name falls back to class loading in the
                    // default factory.
                    childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, it.fragmentName)
                }
                // A new adapter is built on every emission, but handleFragmentPagerState installs
                // it only when the pager has none yet.
                handleFragmentPagerState(DiscoveryTabInfo(tabs, VideoTabPagerAdapter(this, pages)))
            }
        viewModel
            .fragmentEventsEmitter
            .observe(viewLifecycleOwner, ::handleFragmentEvents)
    }

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    fun handleErrorMessage(mMessage: String) {
        // No dialog is shown once the fragment is detached and has no context.
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle(R.string.general_error)
                .setMessage(mMessage)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    private fun handleFragmentEvents(event: FragmentEvent) {
        when (event) {
            // As the left-out FinderObserver's observeFragmentEvent: GoLive starts the stream preparation from this view; OpenLeaderBoard opens the streams leaderboard.
            is FragmentEvent.GoLive -> activity?.let {
                // If the fragment's view is already gone, a fresh detached View stands in as the
                // view passed to startNewStream.
                LiveStreamActivity.startNewStream(it, view ?: View(context), viewModel.tabBridge.getLiveStreamCloseCallback(it))
            }
            is FragmentEvent.RecordStory -> {
                openFragment(viewModel.tabBridge.createRecordStoryFragment())
            }

            FragmentEvent.OpenLeaderBoard -> openFragment(viewModel.tabBridge.createStreamsLeaderBoardFragment())
        }
    }

    fun openFragment(fragment: Fragment) {
        try {
            // Adds on top of the parent's content container with a back-stack entry so Back
            // removes it; commitAllowingStateLoss lets it commit even after state was saved, and
            // any thrown error is dropped without notice.
            parentFragmentManager.beginTransaction()
                .add(viewModel.tabBridge.contentID(), fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        } catch (e: Throwable) {
        }
    }

    private fun handleFragmentPagerState(discoveryTabInfo: DiscoveryTabInfo) {
        val root = requireView()
        root.findViewById<ViewPager2>(R.id.viewpager)?.apply {
            // trackPageView() reads the current pages from the pager's tag
            tag = discoveryTabInfo.discoveryTabs
            if (adapter == null) {
                adapter = discoveryTabInfo.pageAdapter
            }

            if (adapter != null) {
                TabLayoutMediator(
                    root.findViewById(R.id.tabs),
                    this
                ) { tab, position ->
                    tab.text = discoveryTabInfo.discoveryTabs[position].tabName
                }.attach()

                // When the tab strip's count differs from the list size, the pager jumps to the
                // end (ViewPager2 clamps to the last index) and then back to 0, forcing a page
                // change that lands on the first tab.
                if (root.findViewById<TabLayout>(R.id.tabs)?.tabCount != discoveryTabInfo.discoveryTabs.size) {
                    currentItem = discoveryTabInfo.discoveryTabs.size
                    currentItem = 0
                }
            }
            root.findViewById<TabLayout>(R.id.tabs)?.addOnTabSelectedListener(DiscoveryTabSelectedListener(this@DiscoveryTabFragment))
            adapter?.notifyDataSetChanged()
            // Removing before adding keeps the single lazy callback registered once, although this
            // runs on every tab-list emission.
            unregisterOnPageChangeCallback(pageSelectedCallback)
            registerOnPageChangeCallback(pageSelectedCallback)

        }
        // Tied to the view lifecycle so the lookup is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            loadTitle(root.findViewById(R.id.tvTitle))
        }
    }

    private val pageSelectedCallback by lazy { DiscoveryTabPageSelectedCallback(this) }

    fun trackPageView() {
        val pager = view?.findViewById<ViewPager2>(R.id.viewpager) ?: return
        val discoveryTabs = pager.tag as? List<*> ?: return
        // With tabs [STREAM, EXPERIENCE] and currentItem 1, only the experience event is logged;
        // other identifiers log nothing.
        when ((discoveryTabs[pager.currentItem] as DiscoveryTab).identifier) {
            DiscoveryTab.Identifier.STREAM -> viewModel.liveStreamAnalytics.trackPageView("userVideosLive")

            DiscoveryTab.Identifier.EXPERIENCE -> viewModel.experienceAnalytics.trackEvent("pageview_userExperience")

            else -> {}
        }
    }

    /**
     * Sets the screen title depending on whether the experience tab is enabled.
     */
    private suspend fun loadTitle(tvTitle: TextView?) {
        // The check runs on the IO dispatcher; the text is set after returning to the caller's
        // context.
        val isExperienceTabEnabled =
            withContext(Dispatchers.IO) { viewModel.tabBridge.isExperienceTabEnabled() }
        tvTitle?.text =
            if (isExperienceTabEnabled) getString(R.string.discovery) else getString(R.string.live)
    }
}
