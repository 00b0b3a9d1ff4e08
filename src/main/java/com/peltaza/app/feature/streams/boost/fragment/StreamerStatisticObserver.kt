/*
 * Spreads each FullStreamStatistic update over the streamer statistics adapters: the top-gifter
 * podium, the earned diamonds, the summary rows, the header centring flag and the viewers list.
 * Diamond data is cached on the fragment in localDiamonds, so an update without diamonds still
 * redraws the last known values. After the viewers list is committed, the fragment's statistics
 * list scrolls to its last item.
 */
package com.peltaza.app.feature.streams.boost.fragment

import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.StreamHeaderAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamerTopGifterDelegate
import com.peltaza.app.feature.streams.fragments.FullStreamStatistic
import com.peltaza.app.feature.streams.fragments.streamer.statistic.DiamondsEarnedAdapter
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragment
import com.peltaza.app.feature.streams.fragments.streamer.statistic.SummaryStreamAdapter
import com.peltaza.app.feature.streams.gifts.adapter.TopGiftersAdapterHorizontal

class StreamerStatisticObserver(
    private val fragment: StreamerStatisticFragment,
    private val topGiftersDelegate: com.peltaza.app.ui.adapters.delegate.DelegateAdapter<Any>,
    private val diamondsEarnedAdapter: DiamondsEarnedAdapter,
    private val summaryAdapter: SummaryStreamAdapter,
    private val headerAdapterDelegate: StreamHeaderAdapterDelegate,
    private val viewersAdapter: com.peltaza.app.ui.adapters.delegate.DelegateAdapter<Any>
) : Observer<FullStreamStatistic> {

    override fun onChanged(stat: FullStreamStatistic) {
        val topGiftSenders = stat.statistic?.topGiftSenders
        // A null or empty sender list leaves the podium adapter as it was.
        if (!topGiftSenders.isNullOrEmpty()) {
            var topGiftersList: MutableList<TopGiftersAdapterHorizontal.TopGifterHolder> = topGiftSenders.map {
                TopGiftersAdapterHorizontal.TopGifterHolder.TopGifter(
                    it
                )
            }.toMutableList()
            // Pad to three places so the podium is always full
            while (topGiftersList.size < 3) {
                topGiftersList.add(TopGiftersAdapterHorizontal.TopGifterHolder.EmptyTopGifter)
            }
            // A single gifter is moved to the middle place
            if (topGiftSenders.size == 1) {
                // One gifter padded to [gifter, empty, empty] is swapped here to [empty, gifter,
                // empty].
                topGiftersList = topGiftersList.toMutableList()
                val first = topGiftersList[0]
                topGiftersList[0] = topGiftersList[1]
                topGiftersList[1] = first
            }
            // The whole podium is submitted as a single wrapper item, so the delegate draws it as
            // one row.
            topGiftersDelegate.submitList(
                listOf(
                    StreamerTopGifterDelegate.TopGifterListWrapper(
                        topGiftersList.toMutableList().filterNotNull()
                    )
                )
            )
        }

        // Only a non-null diamonds value replaces the cached one. Earned and summary are then read
        // from the cache, not from this update.
        stat.statistic?.diamonds?.let {
            fragment.localDiamonds = it
        }

        val earned = fragment.localDiamonds?.earnedDiamonds
        val summary = fragment.localDiamonds?.summary
        if (earned != null) {
            diamondsEarnedAdapter.submitList(listOf(earned))
        }
        if (!summary.isNullOrEmpty()) {
            summaryAdapter.submitList(summary)
        }

        val viewers = stat.viewers
        // The header is centred only when a viewers list exists and is empty. A null list leaves
        // the flag false.
        headerAdapterDelegate.shouldBeInCenter = viewers?.isEmpty() ?: false
        // A null viewers list passes null to submitList. An empty list becomes one "no viewers"
        // text. Two viewers become [label, v1, v2].
        val viewersList = when {
            viewers == null -> null
            viewers.isEmpty() -> { listOf(fragment.getString(R.string.stream_stats_viewers_empty)) }
            else -> {
                val items = viewers.toMutableList<Any>()
                items.add(0, fragment.getString(R.string.stream_viewers) + ": ")
                items
            }
        }
        // The scroll runs in the commit callback and targets the last item of
        // steamStatisticAdapter, not of the viewers adapter.
        viewersAdapter.submitList(viewersList) {
            fragment.recyclerStatistic.scrollToPosition(fragment.steamStatisticAdapter.itemCount - 1)
        }
    }
}
