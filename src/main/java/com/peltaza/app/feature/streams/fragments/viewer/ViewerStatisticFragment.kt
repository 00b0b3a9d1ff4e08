/*
 * Shows a viewer's end-of-stream screen: a header layout, three statistic tiles in a grid, a list
 * of viewers and a "next" button that closes the stream. Tiles are rebuilt from
 * fullStreamStatisticLiveData on every emission, and pull-to-refresh reloads the current stream
 * through the view model. The gifts view model's receivedGift and navState drive a full-screen
 * gift animation and the showing or hiding of the bundles sheet. That sheet exists only when the
 * streamer's user is known; otherwise every gift navigation does nothing.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.InfoStatsAdapter
import com.peltaza.app.feature.streams.refreshCurrentStream
import com.peltaza.app.feature.streams.fragments.BaseStreamStatisticFragment
import com.peltaza.app.feature.streams.fragments.FullStreamStatistic
import com.peltaza.app.feature.streams.utils.SimpleViewersListBinder
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.FullscreenGiftBinder
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.ui.closeKeyBoard
import com.belrorix.appadskit.internal.BundlesSheet
import kotlinx.coroutines.launch

class ViewerStatisticFragment : BaseStreamStatisticFragment() {
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var streamStatsInfoList: RecyclerView
    /**
     * Stays null when viewModel.streamer or its user is null, and every use goes through ?. so
     * nothing happens then.
     */
    var bundlesHolderBinder: BundlesSheet? = null

    override fun inflateHeaderStatisticLayout() {
        headerStatisticViewStub.layoutResource = R.layout.content_header_viewer_statistic
        headerStatisticViewStub.inflate()
    }

    override fun onRefresh() {
        // Launched in lifecycleScope, so the refresh is cancelled if the fragment is destroyed
        // before it finishes.
        lifecycleScope.launch { viewModel.refreshCurrentStream() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statsTitle: TextView = view.findViewById(R.id.streamStatsTitle)
        streamStatsInfoList = view.findViewById(R.id.streamStatsInfoList)

        viewModel.streamer?.user?.let { user ->
            val fragment = viewModel.bridge.getProfileGiftScreenFragment(user, StreamGiftSource.AFTER_STREAM)
            bundlesHolderBinder = BundlesSheet(this, fragment, null)
        }

        val nextBtn = view.findViewById<TextView>(R.id.streamStatsActionDone).apply {
            setText(R.string.stream_stats_next)
            // The button labelled "next" ends the stream through the view model rather than moving
            // to another page.
            setOnClickListener { viewModel.closeStream() }
        }

        val statsInfoAdapter = InfoStatsAdapter()
        // Three columns match the three tiles from infoStats, so they fill one row.
        streamStatsInfoList.layoutManager = GridLayoutManager(requireContext(), 3)
        streamStatsInfoList.adapter = statsInfoAdapter
        // Bound to viewLifecycleOwner so the observer is dropped when the view is destroyed, not
        // the fragment.
        fullStreamStatisticLiveData.observe(viewLifecycleOwner) {
            statsInfoAdapter.submitList(infoStats(it))
        }

        viewModel.bridge.getNewGiftsProfileViewModel(this).let { giftsViewModel ->
            giftsViewModel.value.receivedGift.observe(viewLifecycleOwner, ::onGiftReceived)
            giftsViewModel.value.navState.observe(viewLifecycleOwner, ::navigate)
        }
        val recycler = view.findViewById<RecyclerView>(R.id.streamStatsViewers)
        SimpleViewersListBinder(this, pageView, true, false, true, SimpleViewersListBinder.OpenSource.STATISTICS)
            .bind(recycler, true, null)
    }

    /**
     * The three tiles: viewers, reactions and gifts of the finished stream.
     */
    private fun infoStats(statistic: FullStreamStatistic): List<Pair<String, String>> {
        // Without a statistic the grid gets an empty list and shows no tiles; otherwise, e.g.
        // viewers=12, reactions=40, gifts=3 gives three label/value pairs "12", "40", "3".
        val stat = statistic.statistic ?: return emptyList()
        return listOf(
            getString(R.string.stream_viewers) to stat.viewers.toString(),
            getString(R.string.stream_reactions) to stat.reactions.toString(),
            getString(R.string.stream_gifts) to stat.gifts.toString()
        )
    }

    private fun onGiftReceived(gift: ReceivedGift) {
        FullscreenGiftBinder.showFullScreenGift(requireActivity(), gift, playSound = true)
        // A full-screen gift closes the gift shop behind it.
        if (gift.hideGiftShop) bundlesHolderBinder?.hide()
    }

    internal fun navigate(navigation: GiftNavigation?) {
        when (navigation) {
            GiftNavigation.OpenBundles -> {
                // The keyboard is closed first so it does not stay over the bundles sheet.
                closeKeyBoard(view?.findFocus())
                bundlesHolderBinder?.showBundles()
            }
            GiftNavigation.CloseGifts -> {
                bundlesHolderBinder?.hide()
            }
            else -> {}
        }
    }
}
