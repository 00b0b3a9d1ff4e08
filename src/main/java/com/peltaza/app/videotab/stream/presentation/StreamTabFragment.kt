/*
 * Runs the streams tab. Once the layout is inflated, it looks up the recycler, refresh layout and
 * floating button, then connects the view model emitters to observers tied to the view lifecycle.
 * Streams are reloaded through StreamTabViewModel.loadStreams on every resume, on pull-to-refresh
 * and after the filters report a change. As the adapter's event listener, it turns clicks on
 * streams, affiches, filters and the leaderboard into tracking calls plus navigation. Navigation
 * either opens screens and sheets directly or posts FragmentEvent values to the parent
 * VideoTabViewModel.
 */
package com.peltaza.app.videotab.stream.presentation

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.counters.NoConnectionObserver
import com.peltaza.app.fastanswer.ui.EmptyEmitterObserver
import com.peltaza.app.fastanswer.ui.MainEmitterObserver
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.feature.streams.adapters.list.StreamListAdapter
import com.peltaza.app.feature.streams.adapters.list.StreamsListAdapterEvents
import com.peltaza.app.feature.streams.affiche.AfficheBottomSheet
import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.gallery.ParentEventsObserver
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.videotab.DiscoveryTabFragment
import com.peltaza.app.videotab.FragmentEvent
import com.peltaza.app.videotab.VideoTabViewModel
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import org.jetbrains.anko.support.v4.withArguments
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StreamTabFragment : AsyncInflateFragment(R.layout.page_video), StreamsListAdapterEvents {
    /**
     * Scoped to this fragment through Koin, apart from parentViewModel, which carries navigation
     * events and analytics.
     */
    val viewModel by viewModel<StreamTabViewModel>()

    /**
     * Re-resolved on every read: it uses the parent fragment's VideoTabViewModel when a parent
     * exists, else falls back to one scoped to this fragment.
     */
    val parentViewModel: VideoTabViewModel
        get() = (parentFragment?.getViewModel<VideoTabViewModel>()
                ?: getViewModel())

    /**
     * Null until onViewCreated finds the views, so every use goes through safe calls.
     */
    internal var recycler: RecyclerView? = null
    internal var refresh: SwipeRefreshLayout? = null
    internal var fab: ExtendedFloatingActionButton? = null

    /**
     * Built at construction with this fragment as its event listener, and StreamSpanSizeLookup
     * reads its currentList.
     */
    val streamListAdapter = StreamListAdapter(false, this)

    private var lastOpenedStream: StreamInfo? = null

    override fun onViewCreated(view: View) {
        AnalyticsLogger.setCurrentScreen(activity, "StreamTabFragment")

        recycler = view.findViewById(R.id.recycler)
        refresh = view.findViewById(R.id.refresh)
        fab = view.findViewById(R.id.videoFab)

        // The button is set up only while a context is available, and it starts hidden.
        context?.let { _ ->
            fab?.text = getString(R.string.stream_go_live)
            fab?.setIconResource(R.drawable.ic_play_circle_filled_black_24dp)
            fab?.onSingleClick {
                parentViewModel.fragmentEventsEmitter.postValue(FragmentEvent.GoLive)
                parentViewModel.liveStreamAnalytics.trackClick("userVideosLive", "go")
            }
            hideFab()
        }

        // The observers are bound to viewLifecycleOwner, so they detach when the view is destroyed
        // even if the fragment lives on.
        viewModel.mainEmitter.observe(viewLifecycleOwner, MainEmitterObserver(this))
        viewModel.emptyEmitter.observe(viewLifecycleOwner, EmptyEmitterObserver(this))

        viewModel.noConnectionLiveData.observe(viewLifecycleOwner, NoConnectionObserver(this))
        parentViewModel.parentFragmentEventsEmitter.observe(viewLifecycleOwner, ParentEventsObserver(this))
        refresh?.setOnRefreshListener { viewModel.loadStreams() }
    }

    fun hideFab() {
        fab?.hide()
    }

    override fun onStreamClick(streamInfo: StreamInfo, view: View) {
        // Nothing happens when the fragment is detached, since both the close callback and the
        // launch need an activity.
        val activityInner = activity ?: return

        val onCloseCallback = parentViewModel.tabBridge.getLiveStreamCloseCallback(activityInner)

        lastOpenedStream = streamInfo

        // Tracking is fire-and-forget: the request is queued and its result goes to the shared
        // TrackingRequestCallback.
        viewModel.trackService.trackEvent("live_stream_view_start",
                mapOf("source" to "default",
                        "streamId" to streamInfo.id).toJson())
                .enqueue(TrackingRequestCallback)

        LiveStreamActivity.joinToStream(activityInner, view, streamInfo.id, onCloseCallback)
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, the first included, so coming back from a stream refreshes the
        // list.
        viewModel.loadStreams()
    }

    override fun goLiveClicked() {
        parentViewModel.liveStreamAnalytics.trackClick("userVideosLiveEmpty", "go")
        parentViewModel.fragmentEventsEmitter.postValue(FragmentEvent.GoLive)
    }

    override fun onFiltersClick() {
        // Filters open only from a DiscoveryTabFragment parent; with any other parent the click is
        // logged as an exception and nothing opens.
        val parentFragment = parentFragment as? DiscoveryTabFragment
        if (parentFragment == null) {
            AnalyticsLogger.logException(IllegalStateException(
                    "Try to open filters but parnt is ${this.parentFragment}"))
        } else {
            // The filter screen reports whether the filters changed, and only true triggers a
            // reload, so closing with false leaves the list as it is.
            val callback = parentFragment.viewModel.tabBridge.createFilterFragment { updated ->
                if (updated) viewModel.loadStreams()
            }

            parentFragment.viewModel.liveStreamAnalytics.trackPageView("userVideosFilters")

            parentFragment.openFragment(callback)
        }
    }

    override fun onLeaderBoardClick() {
        val viewModel = parentViewModel
        viewModel.liveStreamAnalytics.trackService.trackEvent("click_LiveStreamSectionLeaderboard")
                .enqueue(TrackingRequestCallback)
        viewModel.fragmentEventsEmitter.postValue(FragmentEvent.OpenLeaderBoard)
    }

    override fun onAfficheSwipe() {
        viewModel.trackService.trackEvent("click_streamAffiche_swipe")
                .enqueue(TrackingRequestCallback)
    }

    override fun onAfficheClick(item: AfficheEntity) {
        viewModel.trackService.trackEvent("click_streamAffiche",
                mapOf("previewTitle" to item.previewTitle,
                        "previewSubtitle" to item.previewSubtitle).toJson())
                .enqueue(TrackingRequestCallback)

        // Type 3 is a contest affiche
        if (item.type == 3) {
            // The contest sheet gets only the affiche id, while other affiches pass the whole
            // entity under arg_full_entity.
            val tabBridge = StreamsContestBottomSheet.newInstance(item.id, null)

            tabBridge.show(childFragmentManager, "StreamsContestBottomSheet")
        } else {
            AfficheBottomSheet().withArguments("arg_full_entity" to item)
                    .apply {
                        action = { _ -> }
                    }.show(childFragmentManager, "AfficheBottomSheet")
        }
    }

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }
}
