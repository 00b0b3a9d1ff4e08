/*
 * Shows a streamer's end-of-stream statistics in one RecyclerView built from four stacked
 * adapters: top gifters, earned diamonds, stream summary and viewers. A single
 * StreamerStatisticObserver on fullStreamStatisticLiveData feeds all four adapters. A separate
 * observation of the earned-diamond count can open a tutorial dialog once, and that dialog's
 * content comes from localDiamonds. Pull-to-refresh resets the versus side, then reloads the
 * current stream and its earned gifts.
 */
package com.peltaza.app.feature.streams.fragments.streamer.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.refreshCurrentStream
import com.peltaza.app.feature.streams.adapters.OnTopGifterCallback
import com.peltaza.app.feature.streams.boost.fragment.StreamerStatisticObserver
import com.peltaza.app.feature.streams.adapters.StreamHeaderAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamUserAdapterDelegate
import com.peltaza.app.feature.streams.adapters.StreamerTopGifterDelegate
import com.peltaza.app.feature.streams.data.toUi
import com.peltaza.app.feature.streams.fragments.BaseStreamStatisticFragment
import com.peltaza.app.feature.streams.fragments.streamer.CashRewardsStreamPromoDialog
import com.peltaza.app.feature.streams.fragments.streamer.DiamondsPromoFeatureDialog
import com.peltaza.app.feature.streams.fragments.streamer.StreamPromoFeatureCreator
import com.peltaza.app.feature.streams.remote.response.Diamonds
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.DiffComparableCallback
import com.peltaza.app.ui.anko.dip
import com.peltaza.app.ui.anko.onSingleClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamerStatisticFragment : BaseStreamStatisticFragment(), DiamondsEarnedAdapter.DiamondsEarnedAdapterListener, SummaryStreamAdapter.SummaryStreamListener,OnTopGifterCallback {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_statistic_streamer, container, false)
    }

    /**
     * A ViewStub can be inflated only once, because it removes itself from its parent, so this
     * must run only once per view.
     */
    override fun inflateHeaderStatisticLayout() {
        headerStatisticViewStub.layoutResource = R.layout.content_header_streamer_statistic
        headerStatisticViewStub.inflate()
    }


    /**
     * Adapters added to this ConcatAdapter are shown one after another, in the order they are
     * added.
     */
    internal val steamStatisticAdapter = ConcatAdapter()

    internal lateinit var recyclerStatistic: RecyclerView

    override fun onRefresh() {
        // The side is reset before streamIdBySide is read on the gifts refresh below.
        viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.NONE)
        // refreshCurrentStream suspends, so it is launched here and not awaited. The earned-gifts
        // refresh therefore starts without waiting for it.
        lifecycleScope.launch { viewModel.refreshCurrentStream() }
        giftsViewModel.refreshEarnedGifts(viewModel.streamIdBySide)
    }

    /**
     * Clicks on the empty state are ignored.
     */
    override fun onEmptyClick() = Unit

    override fun onUserClick(simpleUser: SimpleUser) {
        viewModel.showProfile(simpleUser, null, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.streamStatsActionDone).apply {
            setText(R.string.close)
            onSingleClick {
                viewModel.trackingHelper.trackClick("${pageView}_gotit")
                viewModel.closeStream()
            }
        }
        val streamHeaderAdapterDelegate = StreamHeaderAdapterDelegate()
        val headerAdapter = DelegateAdapter(DiffComparableCallback)
        // A top-gifter click is tracked with the summary context and filled state, then opens that
        // user's profile with the leaderboard source.
        headerAdapter.addDelegate(StreamerTopGifterDelegate({ user ->
            viewModel.trackingHelper.trackEventWithDataAndCtx(
                "click_LiveStreamCreatorLeaderboard",
                mapOf(
                    "user_id" to user.id,
                    "context" to "summary",
                    "state" to "filled",
                    "stream_id" to viewModel.streamId
                )
            )
            viewModel.showProfile(user, "live_stream_creator_leaderboard", true)
        }))

        val viewersAdapter = DelegateAdapter(DiffComparableCallback)
        viewersAdapter.addDelegate(streamHeaderAdapterDelegate)

        // Clicks on a viewer row open the profile tagged with pageView.
        val userDelegate = StreamUserAdapterDelegate(viewModel.currentUserId().toString()) { user -> viewModel.showProfile(user, pageView, true) }
        viewersAdapter.addDelegate(userDelegate)

        val earnedDiamondsAdapter = DiamondsEarnedAdapter(this)

        val streamSummaryAdapter = SummaryStreamAdapter(this)

        recyclerStatistic = view.findViewById(R.id.streamStatsViewers)
        // Every item gets a 2dp margin, converted to pixels for this screen's density.
        recyclerStatistic.addItemDecoration(MarginItemDecoration(recyclerStatistic.context.dip(2)))
        recyclerStatistic.layoutManager = LinearLayoutManager(recyclerStatistic.context)
        recyclerStatistic.itemAnimator = DefaultItemAnimator()

        // The list order is: top gifters, earned diamonds, summary, viewers.
        steamStatisticAdapter.addAdapter(headerAdapter)
        steamStatisticAdapter.addAdapter(earnedDiamondsAdapter)
        steamStatisticAdapter.addAdapter(streamSummaryAdapter)
        steamStatisticAdapter.addAdapter(viewersAdapter)

        recyclerStatistic.adapter = steamStatisticAdapter
        // Setting the animator to null leaves the list with no item animations, replacing the
        // animator assigned above.
        recyclerStatistic.itemAnimator = null

        // The observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        fullStreamStatisticLiveData.observe(
            viewLifecycleOwner,
            StreamerStatisticObserver(this, headerAdapter, earnedDiamondsAdapter, streamSummaryAdapter, streamHeaderAdapterDelegate, viewersAdapter)
        )
        // Only changes in the earned count get through, and null is skipped. For example,
        // emissions of 3, 3, 6 call onFirstDiamondsStatistic with 3 and then 6.
        viewModel.streamStatisticLiveData.map { it.diamonds?.earnedDiamonds?.earned }.distinctUntilChanged().observe(viewLifecycleOwner) { earned ->
            earned?.let { onFirstDiamondsStatistic(it) }
        }
    }

    override fun showDiamondsTutorial() {
        showTutorial()
    }

    /**
     * Returns false when no SummaryStreamAdapter is attached. If that adapter has 4 items, only
     * position 3 returns true.
     */
    override fun showSummaryLastDivider(position: Int): Boolean {
        val summaryStreamAdapter = steamStatisticAdapter.adapters.filterIsInstance<SummaryStreamAdapter>().firstOrNull() ?: return false
        return position == summaryStreamAdapter.itemCount - 1
    }

    override fun showSummaryTutorial() {
        showTutorial()
    }

    private fun showTutorial() {
        // parentFragmentManager throws when the fragment is not attached, so the method exits
        // early in that case.
        if (!isAdded) return
        val tutorials = localDiamonds?.tutorial?.toUi()
        // A null or empty tutorial list shows nothing and tracks nothing.
        val tutorialsNotEmpty = tutorials?.isNotEmpty() == true
        if (tutorialsNotEmpty) {
            // The tutorial entries are wrapped as CashRewards, and the dialog receives them as an
            // argument.
            val feature = StreamPromoFeatureCreator.CashRewards(tutorials!!)
            val dialog: DialogFragment = when (feature as StreamPromoFeatureCreator) {
                StreamPromoFeatureCreator.DiamondsIntro -> DiamondsPromoFeatureDialog()
                else -> CashRewardsStreamPromoDialog().apply {
                    // The dialog reads the tutorials from its arguments under this key.
                    arguments = bundleOf("arg.stream_cash_rewards_tutorial" to feature.tutorials)
                }
            }
            viewModel.trackingHelper.trackClickWithData("LiveStreamCreatorSummary_info")
            dialog.show(parentFragmentManager, "CashRewardsStreamPromoDialog")
        }
    }

    /**
     * This holds the source of the tutorial entries. While it is null, showTutorial does nothing.
     */
    internal var localDiamonds: Diamonds? = null

    // Shows the diamonds tutorial once, after the streamer has earned at least 5 diamonds
    private fun onFirstDiamondsStatistic(earned: Int) {
        lifecycleScope.launch {
            // For example, 4 earned diamonds leave the flag set, so a later update can still
            // trigger the tutorial, while 7 earned diamonds clear it.
            if (StreamPrefs.sharedPreferences.getBoolean("showDiamondsTutorial", true) && earned >= 5) {
                // The flag is cleared before the delay. If the fragment is not resumed after the
                // wait, the tutorial is skipped and never retried.
                StreamPrefs.sharedPreferences.edit().putBoolean("showDiamondsTutorial", false).apply()
                delay(300)
                // After the 300 ms wait, the dialog opens only if the fragment is at least
                // RESUMED. It is shown on the Main dispatcher.
                if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    withContext(Main) { showTutorial() }
                }
            }
        }
    }
}
