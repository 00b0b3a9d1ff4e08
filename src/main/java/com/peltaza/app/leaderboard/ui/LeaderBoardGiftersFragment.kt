/*
 * Shows two gifter leaderboards, streamers first and then viewers, in one scrolling list with
 * pull-to-refresh. onViewCreated connects the RecyclerView to a ConcatAdapter that holds both
 * section adapters. After a short delay, and once the fragment is resumed, it observes one
 * view-model LiveData per user type and asks for a load. Every emission goes through bindGifters,
 * which builds that section's rows and stops the refresh spinner once the list is applied. The
 * adapters call back through the Listener methods to open profiles, join streams, open chats,
 * follow, or open the full leaderboard, and all three transitions slide toward the end edge.
 */
package com.peltaza.app.leaderboard.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Slide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.leaderboard.data.LeaderBoardRepository
import com.peltaza.app.leaderboard.data.LeaderBoardViewModel
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.leaderboard.ui.adapter.StreamersLeaderBoardAdapter
import com.peltaza.app.ui.anko.onSingleClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LeaderBoardGiftersFragment :
    Fragment(R.layout.fragment_leaderboard_top_users),
    LeaderBoardAdapterResolver.Listener {

    val viewModel: LeaderBoardViewModel by viewModel()
    lateinit var swipeRefresh: SwipeRefreshLayout
    val concatAdapter: ConcatAdapter by lazy { ConcatAdapter() }
    lateinit var backBtn: View

    /**
     * Both section adapters use this fragment as their listener and differ only in the user type
     * they are built with.
     */
    private val streamersAdapter by lazy {
        StreamersLeaderBoardAdapter(this, LeaderBoardCategoryEntity.UserType.STREAMERS)
    }
    private val viewersAdapter by lazy {
        StreamersLeaderBoardAdapter(this, LeaderBoardCategoryEntity.UserType.VIEWERS)
    }

    // Shows a header, the top three entries and the owner's own row when it is not among them.
    fun bindGifters(
        adapter: StreamersLeaderBoardAdapter,
        leaderBoardInfo: LeaderBoardInfo,
        category: LeaderBoardCategoryEntity.UserType
    ) {
        // take(3) keeps at most the first three entries, and fewer when the response is shorter.
        val list =
            leaderBoardInfo.items.take(3).toMutableList<LeaderBoardInfo.Item>()
        val owner = leaderBoardInfo.me
        val currentUser = viewModel.ownerUser
        // An own row is built only when both the response's me and the locally known owner exist.
        // Name, image, online state and gender come from the local user, score and position come
        // from the response, and the stream level falls back to 1.
        val me = if (owner != null && currentUser != null) {
            LeaderBoardInfo.Item.LeaderBoardUser(
                currentUser.id,
                currentUser.name,
                currentUser.image,
                owner.score,
                currentUser.isOnline,
                currentUser.gender.type,
                null,
                null,
                null,
                owner.orderPosition,
                viewModel.ownerStreamLevel ?: 1,
                false,
            )
        } else {
            null
        }

        // Any other user type gets a header with an empty title.
        val title = when (category) {
            LeaderBoardCategoryEntity.UserType.STREAMERS -> getString(R.string.stream_top_streamers)
            LeaderBoardCategoryEntity.UserType.VIEWERS -> getString(R.string.stream_top_viewers)
            else -> ""
        }
        // The header goes in at index 0, so the order ends up as header, top entries, optional own
        // row, optional separator. For example, items A, B, C, D with me = D give [header, A, B,
        // C, me].
        list.add(
            0,
            LeaderBoardInfo.Item.LeaderBoardHeaderTitle(
                title = title,
                type = category
            )
        )
        // Only user rows with the same id match, so when me is null nothing matches and the add
        // below does nothing.
        val isOwnerInList = list.firstOrNull {
            it is LeaderBoardInfo.Item.LeaderBoardUser && me != null && it.id == me.id
        }
        if (isOwnerInList == null) {
            me?.let(list::add)
        }
        // The separator follows only the streamers section, which sits above the viewers section
        // in the ConcatAdapter.
        if (category == LeaderBoardCategoryEntity.UserType.STREAMERS) {
            list.add(LeaderBoardInfo.Item.Separator)
        }
        Timber.i("viewers = $list")
        // The spinner is stopped in the commit callback, after the new list has been applied, so
        // whichever section finishes first turns it off.
        adapter.submitList(list) { swipeRefresh.isRefreshing = false }

    }

    /**
     * Both profile callbacks return silently when the fragment is detached and tag the navigation
     * with the top-gifters context.
     */
    override fun onOpenProfile(profile: LeaderBoardInfo.Item.LeaderBoardUser) {
        val activity = this.activity ?: return
        viewModel.openProfile(
            activity,
            profile,
            LeaderBoardCategoryEntity.Category.TOP_GIFTERS.ctx
        )
    }

    override fun onOpenProfile(item: LeaderBoardInfo.Item.ProfileCommonFollow) {
        val activity = this.activity ?: return
        viewModel.openProfile(
            activity,
            item,
            LeaderBoardCategoryEntity.Category.TOP_GIFTERS.ctx
        )
    }

    /**
     * Returns false while no owner user is known.
     */
    override fun isOwnerUser(userId: Long): Boolean {
        val currentUser = viewModel.ownerUser
        return currentUser != null && userId == currentUser.id
    }

    override fun joinToStream(streamId: Long) {
        // The tracking call is enqueued and not awaited, so joining the stream goes ahead whether
        // or not it succeeds.
        viewModel.trackingHelper.trackService.trackEvent(
            action = "live_stream_view_start",
            data = mapOf(
                "source" to "leaderboard",
                "streamId" to streamId
            ).toJson()
        ).enqueue(TrackingRequestCallback)

        viewModel.bridge.joinStream(streamId, this)
    }

    override fun onChatClick(streamerId: Long) {
        val hostActivity = activity ?: return
        viewModel.bridge.openThread(hostActivity, streamerId, "pageview_LiveStreamSectionLeaderboard")
    }

    override fun onClickSeeAll(type: LeaderBoardCategoryEntity.UserType) {
        val hostActivity = activity ?: return

        viewModel.trackingHelper.trackClickWithData(
            "LiveStreamSectionLeaderboard_see",
            mapOf("section" to type.section)
        )

        // The full leaderboard is added on top inside container_leaderboard and placed on the back
        // stack, so Back returns here. allowStateLoss lets the commit run even after state is
        // saved, but the transaction may then be lost on restore.
        hostActivity.supportFragmentManager.commit(allowStateLoss = true) {
            add(
                R.id.container_leaderboard,
                LeaderBoardFragment().apply {
                        arguments = bundleOf(
                            "arg.user.type" to type,
                            "arg.leaderboard.type" to LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD,
                            "arg.initial.position" to 0
                        )
                    }

            )
            addToBackStack(null)
        }
    }

    override fun onClickFollow(id: Long, follow: Boolean) {
        viewModel.followStreamer(id, follow, LeaderBoardCategoryEntity.Category.TOP_GIFTERS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(
            activity,
            LeaderBoardGiftersFragment::class.java.simpleName
        )
        swipeRefresh = view.findViewById(R.id.leader_board_swipe_refresh)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_gifters_leaderboard)
        recyclerView.adapter = concatAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        backBtn = view.findViewById(R.id.back)
        backBtn.onSingleClick { activity?.onBackPressed() }

        // The spinner is shown before the first load and is cleared by bindGifters.
        swipeRefresh.isRefreshing = true
        concatAdapter.addAdapter(streamersAdapter)
        concatAdapter.addAdapter(viewersAdapter)
        swipeRefresh.setOnRefreshListener { viewModel.loadGiftersLeaderBoard() }
        // Observation starts after a 300 ms delay and only once the fragment is resumed. The
        // observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        lifecycleScope.launch {
            delay(300L)
            whenResumed {
                val category = LeaderBoardCategoryEntity.Category.TOP_GIFTERS
                viewModel.leaderBoardGiftersLiveData(
                    category,
                    LeaderBoardCategoryEntity.UserType.STREAMERS
                )
                    .observe(viewLifecycleOwner) { info ->
                        bindGifters(streamersAdapter, info, LeaderBoardCategoryEntity.UserType.STREAMERS)
                    }
                viewModel.leaderBoardGiftersLiveData(
                    category,
                    LeaderBoardCategoryEntity.UserType.VIEWERS
                )
                    .observe(viewLifecycleOwner) { info ->
                        bindGifters(viewersAdapter, info, LeaderBoardCategoryEntity.UserType.VIEWERS)
                    }
                // Loading is requested only after both observers are registered.
                viewModel.loadGiftersLeaderBoard()
            }
        }

    }
    /**
     * getAbsoluteGravity turns END into RIGHT for left-to-right layouts and LEFT for right-to-left
     * ones, and uses left-to-right when there is no context. The slide targets only the root view
     * when one exists.
     */
    override fun getEnterTransition(): Any? {
        val context = context
        val layoutDirection =
            context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)).apply {
            view?.let(::addTarget)
        }
    }

    /**
     * Builds the same end-edge slide as the enter transition.
     */
    override fun getExitTransition(): Any? {
        val context = context
        val layoutDirection =
            context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)).apply {
            view?.let(::addTarget)
        }
    }

    /**
     * Builds the same end-edge slide as the enter transition.
     */
    override fun getReturnTransition(): Any? {
        val context = context
        val layoutDirection =
            context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)).apply {
            view?.let(::addTarget)
        }
    }

}
