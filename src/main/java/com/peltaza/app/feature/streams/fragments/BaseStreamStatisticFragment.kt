/*
 * Base screen for the summary shown after a stream, named for tracking by whether the current user
 * is the streamer. Subclasses supply refresh handling and the header layout. This class merges
 * stream info and viewer lists into one MediatorLiveData of FullStreamStatistic. onViewCreated
 * binds the views, wires those sources and the coin balance, and only then calls
 * inflateHeaderStatisticLayout. Each stream info is tracked as a page view and replaces the
 * statistic, while viewer lists and coins only update an existing value. Both the close button and
 * the back press end the stream through the shared LiveStreamViewModel.
 */
package com.peltaza.app.feature.streams.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.feature.streams.streamGiftsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BaseStreamStatisticFragment : Fragment(R.layout.fragment_statistic_stream) {
    internal val viewModel by sharedViewModel<LiveStreamViewModel>()
    internal val giftsViewModel by sharedViewModel<GiftsViewModel>()
    private val streamGiftsViewModel by streamGiftsViewModel()

    abstract fun onRefresh()
    abstract fun inflateHeaderStatisticLayout()

    /**
     * Fixed at first read, so a later change in the streamer role does not rename the tracked
     * page.
     */
    val pageView: String by lazy {
        if(viewModel.currentUserIsStreamer()) "LiveStreamCreatorSummary" else "LiveStreamViewerSummary"
    }

    /**
     * Recomputed on each read from the current viewer settings, so missing settings also give
     * "summary".
     */
    val summaryScreenType: String
        get() {
            return if (viewModel.viewerActions.viewerSettingsEmitter.value
                    ?.giftAfterStreamConfig != null
            ) "gift_after_stream" else "summary"
        }

    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var headerStatisticViewStub: ViewStub
    /**
     * Its first value comes from onStreamInfo; the viewer-list source and the coin step only copy
     * a value that already exists.
     */
    val fullStreamStatisticLiveData = MediatorLiveData<FullStreamStatistic>()

    override fun getEnterTransition(): Any? {
        return Fade(Fade.IN).apply {
            excludeTarget(R.id.creatingRoot, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerStatisticViewStub = view.findViewById(R.id.header_stream_statistic)
        refreshLayout = view.findViewById(R.id.streamStatsRefreshLayout)
        refreshLayout.setOnRefreshListener { onRefresh() }
        view.findViewById<View>(R.id.streamActionClose).setOnClickListener { onCloseClick() }
        // Each stream info replaces the statistic, keeping earlier viewers and coins.
        fullStreamStatisticLiveData.removeSource(viewModel.streamInfoLiveData)
        fullStreamStatisticLiveData.addSource(viewModel.streamInfoLiveData) {
            // Once data arrives, pull-to-refresh is turned off; a null value leaves it as it is.
            if (it != null) {
                refreshLayout.isEnabled = false
            }
            onStreamInfo(it)
        }
        fullStreamStatisticLiveData.removeSource(viewModel.viewersListLiveData)
        fullStreamStatisticLiveData.addSource(viewModel.viewersListLiveData) {
            if (it != null) {
                refreshLayout.isEnabled = false
                // If no statistic exists yet, the value stays null and these viewers are not kept.
                fullStreamStatisticLiveData.value =
                    fullStreamStatisticLiveData.value?.copy(viewers = it.viewers)
            }
        }

        // A nonzero coin balance, cut to an Int, is posted into the current statistic as
        // giftsEarnedPoints; zero coins or a null statistic skip this step.
        streamGiftsViewModel.balanceRepository.optBalance().also {
            it.viewerCoins.toInt().let { coins ->
                if (coins != 0){
                    fullStreamStatisticLiveData.value?.apply {
                        // postValue applies later on the main thread, carrying the statistic and
                        // viewers as read here.
                        fullStreamStatisticLiveData.postValue(
                            copy(
                                statistic = statistic,
                                viewers = viewers,
                                giftsEarnedPoints = coins,
                            )
                        )
                    }
                }
            }
        }

        // Called after the stub and refresh layout are bound, so subclasses may use them.
        inflateHeaderStatisticLayout()

        // Tied to viewLifecycleOwner, so the callback goes away with the view; while present, back
        // closes the stream.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            viewModel.closeStream()
        }
    }

    /**
     * Tracks the summary page view for a stream info and puts its statistic into the screen's
     * statistic.
     */
    internal fun onStreamInfo(info: StreamInfo?) {
        if (info != null) {
            val trackingHelper = viewModel.trackingHelper
            val statistic = info.statistic
            // points_threshold is null when diamonds or earned diamonds are missing.
            val params = mapOf(
                "stream_id" to info.id,
                "viewers" to statistic.viewers,
                "reactions" to statistic.reactions,
                "points_threshold" to statistic.diamonds?.earnedDiamonds?.max,
                "type" to summaryScreenType
            )
            // The event name adds the page view, for example pageview_LiveStreamViewerSummary.
            trackingHelper.trackService
                .trackEvent("pageview_$pageView", params.toJson())
                .enqueue(TrackingRequestCallback)
        }
        val current = fullStreamStatisticLiveData.value
        // With a current value, copy gets the new statistic by position and keeps the other
        // fields; otherwise a new one is built, and a null info gives a null statistic.
        fullStreamStatisticLiveData.value =
            current?.copy(info?.statistic) ?: FullStreamStatistic(info?.statistic)
    }

    /**
     * Tracks the click with the screen type, then closes the stream the same way the back press
     * does.
     */
    internal fun onCloseClick() {
        viewModel.trackingHelper.trackClickWithData(
            pageView + "_close",
            mapOf("type" to summaryScreenType)
        )
        viewModel.closeStream()
    }
}
