/*
 * Builds a stream's viewer list screen by stacking several DelegateAdapter sections inside one
 * ConcatAdapter on a RecyclerView, then feeding each section from LiveStreamViewModel LiveData.
 * bind first creates the sections and wires their click callbacks to tracking, navigation, profile
 * and gift calls on the view models. It then picks which sections to include from the constructor
 * flags and from whether the current user is the streamer, installs the layout, and registers
 * observers. Each observer submits lists only to its own section, but the submitTopGifters lambda
 * is shared by up to three observers, so the last emission wins. bind uses requireContext and
 * viewLifecycleOwner, so it needs the fragment's view to exist.
 */
package com.peltaza.app.feature.streams.utils

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.adapters.EmptyViewers
import com.peltaza.app.feature.streams.adapters.GiftsAfterStreamAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamGifterEmptyAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamHeaderAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamUserAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamUserGifterAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamerStatisticAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamerStatisticFollowListener
import com.peltaza.app.feature.streams.adapters.StreamsEmptyStateAdapterDelegate
import com.peltaza.app.feature.streams.adapters.TrendingStreamsAdapterDelegate
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.TrendingStreamItems
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.DiffComparableCallback
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * showTrendingStreams swaps the top gifters section for the trending section,
 * showStreamStatisticItem gates the statistic row, withGiftsSection adds the after-stream gifts
 * section, and source decides the extra profile flag passed on some clicks.
 */
class SimpleViewersListBinder(
    private val fragment: Fragment,
    private val pageView: String? = null,
    private val showTrendingStreams: Boolean = false,
    private val showStreamStatisticItem: Boolean,
    private val withGiftsSection: Boolean = false,
    private val source: OpenSource
) {

    /**
     * showViewersCount adds a count or empty-state text row for non-streamers; onCommitedCallback
     * is handed to the trending and viewers submitList calls so the caller learns when those diffs
     * are applied.
     */
    fun bind(view: RecyclerView, showViewersCount: Boolean, onCommitedCallback: Runnable?) {

        // Koin's sharedViewModel resolves the view model from the hosting activity, so this
        // instance is shared with other fragments of that activity.
        val viewModel by fragment.sharedViewModel<LiveStreamViewModel>()

        // Read once, so the sections chosen from it stay fixed for this binding even if the role
        // changes later.
        val isStreamer = viewModel.currentUserIsStreamer()
        // One header delegate instance serves the streamer, viewers and top gifters sections, so
        // its shouldBeInCenter flag, set by the viewers observer, affects the headers of all
        // three.
        val headerAdapterDelegate = StreamHeaderAdapterDelegate()


        val trendingStreamsAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(TrendingStreamsAdapterDelegate {
                viewModel.trackingHelper.trackClickWithData(
                    "LiveStreamSummaryTrending",
                    mapOf("trending_stream_id" to it.id)
                )
                viewModel.setLiveStreamId(it.id)
            })

        }
        // The versus side is captured once here for the statistic delegate, while the streamer
        // section and its observer query it again later.
        val versusStreams = viewModel.getVersusStreamUserBySide()
        val versusStreamStatisticAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(
                StreamerStatisticAdapterDelegate(
                    versusStreams?.user,
                    viewModel.isVersusStarted(),
                    isStreamer,
                    object : StreamerStatisticFollowListener {
                        override fun onClickFollow(streamerId: Long, shouldFollow: Boolean) {
                            viewModel.trackingHelper.trackClickFollow(
                                shouldFollow,
                                streamerId,
                                "pageview_LiveStreamViewer_viewers"
                            )
                            viewModel.followUser(streamerId, shouldFollow)
                        }

                        override fun onClickOpenStreamerProfile(streamer: SimpleUser?) {
                            // The third parameter marks a profile opened from the statistics.
                            viewModel.showProfile(streamer ?: return, fromDeeplink = source == OpenSource.STATISTICS)
                        }

                        override fun onClickReport(streamer: SimpleUser?) {
                            // Reports the stream of the chosen versus side.
                            viewModel.showReport(streamer ?: return, true) { viewModel.reportStream(it, viewModel.streamIdBySide) }
                        }
                    }
                )
            )
        }
        // This section holds at most one EmptyViewers item, submitted only for a streamer who has
        // no viewers.
        val streamBoostAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(
                StreamsEmptyStateAdapterDelegate {
                    viewModel.trackingHelper.trackEventWithDataAndCtx(
                        "click_streamBoost_boostMe",
                        null,
                        "viewer_list"
                    )
                    viewModel.navigationLiveData.setValue(Navigation.ShowBoostScreen)
                }
            )
        }
        // The id is built with toString on a nullable chain, so with no versus user it becomes the
        // text "null".
        val streamerAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(headerAdapterDelegate)
            addDelegate(
                StreamUserAdapterDelegate(
                    currentUserId = viewModel.getVersusStreamUserBySide()?.user?.id.toString(),
                    onUserClick = {
                        viewModel.showProfile(it, pageView)
                    }
                )
            )
        }

        val viewersAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(headerAdapterDelegate)
            addDelegate(
                StreamUserAdapterDelegate(
                    currentUserId = isStreamer.let { viewModel.currentUserId().toString() },
                    onUserClick = {
                        viewModel.showProfile(it, pageView, source == OpenSource.STATISTICS)
                    }
                )
            )
        }

        // Top gifters section: filled rows go to the gifter delegate, and TopGifterEmpty
        // placeholder slots go to the empty delegate, which opens the send screen.
        val topGifterAdater = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(headerAdapterDelegate)
            addDelegate(StreamUserGifterAdapterDelegate {
                viewModel.trackingHelper.trackEventWithDataAndCtx(
                    "click_LiveStreamCreatorLeaderboard",
                    mapOf(
                        "user_id" to it.id,
                        "stream_id" to viewModel.streamId,
                        "state" to "filled"
                    ),
                    "viewers_list"
                )
                viewModel.showProfile(
                    it,
                    "live_stream_creator_leaderboard"
                )
            })
            addDelegate(StreamGifterEmptyAdapterDelegate {
                viewModel.navigationLiveData.value = Navigation.ShowTopGifterSend
            })
        }

        val giftsAfterStreamAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(GiftsAfterStreamAdapterDelegate {

                // The gifts view model is fetched on each click; with no streamer known, -1 is
                // sent as the user id.
                val giftsViewModel = viewModel.bridge.getNewGiftsProfileViewModel(fragment).value
                giftsViewModel.sendGift(
                    selectedGift = it,
                    userId = viewModel.getStreamerAsSimple()?.id ?: -1,
                    source = StreamGiftSource.AFTER_STREAM,
                )
            })
        }

        // Section order from top: statistic, boost, gifts, trending, streamer, top gifters,
        // viewers. Trending and top gifters never appear together, and the streamer section is
        // only for non-streamers.
        val viewerAdapter = ConcatAdapter().apply {
            addAdapter(versusStreamStatisticAdapter)
            addAdapter(streamBoostAdapter)
            if (withGiftsSection) {
                addAdapter(giftsAfterStreamAdapter)
            }
            if (showTrendingStreams) {
                addAdapter(trendingStreamsAdapter)
            }
            if (!isStreamer) {
                addAdapter(streamerAdapter)
            }
            if (!showTrendingStreams) {
                addAdapter(topGifterAdater)
            }
            addAdapter(viewersAdapter)
        }

        val linearManager = LinearLayoutManager(fragment.requireContext())

        // 2dp margin between items
        val itemDecorator = MarginItemDecoration((2 * view.context.resources.displayMetrics.density).toInt())

        view.addItemDecoration(itemDecorator)
        view.run {
            layoutManager = linearManager
            itemAnimator = DefaultItemAnimator()
            adapter = viewerAdapter
        }

        if (showTrendingStreams) {
            viewModel.trendingStreamsEmitter.observe(
                fragment.viewLifecycleOwner,
            ) {
                // An empty emission is ignored, so the previously shown trending row stays.
                if (it.isNotEmpty()) {
                    // All trending streams are packed into a single TrendingStreamItems row, so
                    // the section holds one item.
                    val trendingItemsPreparedToAdapter = listOf(
                        TrendingStreamItems(
                            it.map { stream -> AdapterItem.Stream(stream, true) }
                        )
                    )
                    trendingStreamsAdapter.submitList(trendingItemsPreparedToAdapter, onCommitedCallback)
                    // Scrolling is posted so it runs after the new row is laid out, keeping the
                    // list at the top.
                    view.post {
                        linearManager.scrollToPositionWithOffset(0, 0)
                    }
                }
            }
            viewModel.loadTrendingStream()
        }


        if (!isStreamer) {
            // Set before the observers below exist; when the versus has not started,
            // topGiftersLiveData delivers this empty list once observed, and a non-streamer then
            // sees the header plus three empty slots.
            viewModel.topGiftersLiveData.value = emptyList()
        }

        // Does nothing while trending streams are shown. For a non-streamer with one gifter, the
        // result is [Wrapper(0), Empty(1), Empty(2)], which becomes four items once the header is
        // added.
        val submitTopGifters = { topGifters: List<LiveStreamUser> ->
            if (!showTrendingStreams) {
                val topGiftersWithPosiotion = topGifters.mapIndexed { index, it ->
                    LiveStreamViewModel.TopGifterWrapper(user = it, position = index)
                }
                val topGiftersTransformed = if (isStreamer) {
                    topGiftersWithPosiotion
                } else {
                    // non-streamers always see at least three slots
                    topGiftersWithPosiotion.toMutableList<Any>().apply {
                        var indexStart = topGiftersWithPosiotion.size
                        while (size < 3) {
                            add(indexStart, LiveStreamViewModel.TopGifterEmpty(indexStart))
                            indexStart++
                        }
                    }
                }
                // Only a streamer can reach an empty list here, and it is submitted without a
                // header, which clears the section.
                val finalData = if (topGiftersTransformed.isNotEmpty()) {
                    topGiftersTransformed.withHeader(
                        fragment.getString(R.string.top_gifters_title)
                    )
                } else topGiftersTransformed
                topGifterAdater.submitList(finalData)
            }
        }

        viewModel.viewersListLiveData.observe(
            fragment.viewLifecycleOwner
        ) { streamInfo ->
            val viewers = streamInfo.viewers
            // Both branches keep the same list and differ only in header placement: centred when
            // there are neither viewers nor top gifters.
            val viewersTransformed = if (viewers.isNotEmpty() || streamInfo.topGifters.isNotEmpty()) {
                headerAdapterDelegate.shouldBeInCenter = false
                viewers
            } else {
                headerAdapterDelegate.shouldBeInCenter = true
                viewers
            }
            val stat = streamInfo.stat
            // A null stat leaves whatever statistic row was submitted before.
            if (stat != null && showStreamStatisticItem) {
                versusStreamStatisticAdapter.submitList(listOf(stat))
            }
            // A streamer with no viewers gets the boost placeholder, and this emission returns
            // early, so top gifters and viewers are not resubmitted.
            if (isStreamer) {
                if (viewersTransformed.isEmpty()) {
                    streamBoostAdapter.submitList(listOf(EmptyViewers()))
                    return@observe
                } else {
                    streamBoostAdapter.submitList(emptyList())
                }
            }
            val finalViewersList = mutableListOf<Any>()
            if (isStreamer) {
                // The streamer's viewers get a header only when another section above them has
                // content.
                if (streamInfo.topGifters.isNotEmpty() || stat != null) {
                    finalViewersList.addAll(
                        viewersTransformed.withHeader(fragment.getString(R.string.stream_viewers))
                    )
                } else {
                    finalViewersList.addAll(viewersTransformed)
                }
            } else {
                // Without a statistic row, the streamer section is shown instead, and it holds at
                // least the header even when no versus user exists.
                if (stat == null) {
                    val streamers = mutableListOf<Any>()
                    viewModel.getVersusStreamUserBySide()?.let {
                        streamers.add(it)
                    }
                    streamerAdapter.submitList(
                        streamers.withHeader(fragment.getString(R.string.stream_stats_streamer))
                    )
                }
                // With counting on, an empty list becomes a single empty-state text row; otherwise
                // a count row is prepended, for example five viewers give the stream_viewers text
                // followed by ": 5".
                val finalList = if (showViewersCount) {
                    if (viewersTransformed.isEmpty()) {
                        listOf(fragment.getString(R.string.stream_stats_viewers_empty))
                    } else {
                        viewersTransformed.toMutableList<Any>().apply {
                            if (isStreamer) {
                                add(0, "${fragment.getString(R.string.stream_stats_viewers)} ${viewersTransformed.size}")
                            } else {
                                add(0, "${fragment.getString(R.string.stream_viewers)}: ${viewersTransformed.size}")
                            }
                        }
                    }
                } else viewersTransformed

                finalViewersList.addAll(finalList)
            }
            // Top gifters from this emission overwrite those from the other top gifters observers.
            submitTopGifters(streamInfo.topGifters)
            viewersAdapter.submitList(finalViewersList, onCommitedCallback)
        }

        // Before a versus starts, top gifters also arrive from topGiftersLiveData and from
        // GiftsViewModel.
        if (!viewModel.isVersusStarted()) {
            viewModel.topGiftersLiveData.observe(
                fragment.viewLifecycleOwner,
            ) { topGifters ->
                submitTopGifters(topGifters)
                if (topGifters.isEmpty()) {
                    return@observe
                }
                val viewersList = viewersAdapter.currentList
                if (isStreamer && viewersList.isNotEmpty()) {
                    // A String item marks an existing header, so a header is added only once; this
                    // runs when gifters appear after the viewers were first submitted without one.
                    if (viewersList.all { it !is String }) {
                        viewersAdapter.submitList(
                            viewersList.withHeader(fragment.getString(R.string.stream_viewers))
                        )
                    }
                }
            }
            // Feeds the same lambda, so whichever of the three sources emits last decides the top
            // gifters section.
            val giftsVievModel by fragment.sharedViewModel<GiftsViewModel>()
            giftsVievModel._topGiftersLiveData.observe(
                fragment.viewLifecycleOwner,
                submitTopGifters
            )
        }

        viewModel.viewerActions.viewerSettingsEmitter.observe(
            fragment.viewLifecycleOwner
        ) {
            // A null gift config leaves the gifts section unchanged.
            it.giftAfterStreamConfig?.let { giftsAfterStramConfig ->
                giftsAfterStreamAdapter.submitList(listOf(giftsAfterStramConfig))
            }
        }
    }

    /**
     * Prepends the title as a String at index 0, which is how observers later recognise a header
     * row; the copy is cast back to List<Any>.
     */
    private fun <Data> List<Data>.withHeader(headerTitle: String): List<Any> {
        return toMutableList<Any?>().apply {
            add(
                index = 0,
                element = headerTitle
            )
        } as List<Any>
    }

    /**
     * STATISTICS makes the streamer profile and viewer clicks pass the extra profile flag set to
     * true; STREAM passes false.
     */
    enum class OpenSource {
        STREAM,
        STATISTICS
    }


}
