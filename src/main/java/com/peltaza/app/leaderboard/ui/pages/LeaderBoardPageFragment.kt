/*
 * Shows one page of a paged leaderboard in a RecyclerView and keeps a pinned row for the signed-in
 * user. The fragment arguments pick the page size and remote mediator. onViewCreated finds the
 * views and wires the adapter and a scroll listener, then builds a Pager after a short delay. The
 * pager's flow passes through LeaderBoardDataSourceMap, and each PagingData it emits is submitted
 * to the adapter before the pinned row is refreshed. Adapter load-state changes drive the empty
 * states and an error toast, and adapter callbacks forward clicks to the shared view model and to
 * event tracking.
 */
package com.peltaza.app.leaderboard.ui.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.leaderboard.data.LeaderBoardDataSourceMap
import com.peltaza.app.leaderboard.data.LeaderBoardPagingSourceFactory
import com.peltaza.app.leaderboard.data.LeaderBoardRepository
import com.peltaza.app.leaderboard.data.LeaderBoardViewModel
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.mediator.CommonLeaderBoardMediator
import com.peltaza.app.leaderboard.data.mediator.LeaderBoardPagingMediator
import com.peltaza.app.leaderboard.data.mediator.LeaderBoardUsersMediator
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardPagingAdapter
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener
import com.peltaza.app.ui.animations.AppInterpolators
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LeaderBoardPageFragment : Fragment(), LeaderBoardAdapterResolver.Listener {

    /**
     * Bundle keys for the three enum arguments that newInstance writes and the lazy properties
     * below read back.
     */
    companion object {
        private const val ARG_TAG_PAGE_TYPE = "ARG_TAG_PAGE_TYPE"
        private const val ARG_USER_TYPE = "ARG_USER_TYPE"
        private const val ARG_LEADERBOARD_TYPE = "ARG_LEADERBOARD_TYPE"

        @JvmStatic
        fun newInstance(
            category: LeaderBoardCategoryEntity.Category,
            type: LeaderBoardCategoryEntity.UserType,
            leadrboardType: LeaderBoardRepository.LeadrboardType
        ) =
            LeaderBoardPageFragment().apply {
                arguments = bundleOf(
                    ARG_TAG_PAGE_TYPE to category,
                    ARG_USER_TYPE to type,
                    ARG_LEADERBOARD_TYPE to leadrboardType
                )
            }
    }

    /**
     * Assigned in onViewCreated; handleLoadState and bindLeaderBoardPagingData read it, so neither
     * may run before the view exists.
     */
    private lateinit var pagingAdapter: LeaderBoardPagingAdapter

    /**
     * Falls back to STREAMERS when there are no arguments or the stored value is not a UserType;
     * lazy, so it is read once per fragment instance.
     */
    private val userType: LeaderBoardCategoryEntity.UserType by lazy {
        (arguments?.get(ARG_USER_TYPE) as? LeaderBoardCategoryEntity.UserType)
            ?: LeaderBoardCategoryEntity.UserType.STREAMERS
    }

    /**
     * Falls back to ALL_TIME the same way when the argument is missing or has another type.
     */
    private val category: LeaderBoardCategoryEntity.Category by lazy {
        (arguments?.get(ARG_TAG_PAGE_TYPE) as? LeaderBoardCategoryEntity.Category)
            ?: LeaderBoardCategoryEntity.Category.ALL_TIME
    }

    /**
     * Falls back to STREAMS_LEADERBOARD, which selects the 15-item page size and
     * LeaderBoardPagingMediator below.
     */
    private val leadrboardType: LeaderBoardRepository.LeadrboardType by lazy {
        (arguments?.get(ARG_LEADERBOARD_TYPE) as? LeaderBoardRepository.LeadrboardType)
            ?: LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD
    }

    /**
     * Prefers the parent fragment's view model, so sibling pages under one parent work on the same
     * instance; a fragment with no parent gets its own.
     */
    private val viewModel: LeaderBoardViewModel by lazy {
        parentFragment?.getViewModel<LeaderBoardViewModel>() ?: getViewModel()
    }

    override fun isOwnerUser(userId: Long): Boolean {
        // With no owner user the left side is null, so this returns false for every id.
        return viewModel.ownerUser?.id == userId
    }

    override fun joinToStream(streamId: Long) {
        // Profile-related categories report "me" as the tracking source; every other category
        // reports "leaderboard".
        val eventSource = when (category) {
            LeaderBoardCategoryEntity.Category.ALL_GIFTERS,
            LeaderBoardCategoryEntity.Category.FOLLOWING,
            LeaderBoardCategoryEntity.Category.FOLLOWERS -> "me"
            else -> "leaderboard"
        }

        // The view-start event is enqueued before joining, and TrackingRequestCallback handles its
        // result, so joining does not wait on the request.
        trackService.trackEvent(
            "live_stream_view_start", mapOf(
                "source" to eventSource,
                "streamId" to streamId
            ).toJson()
        ).enqueue(TrackingRequestCallback)

        viewModel.bridge.joinStream(streamId, this)
    }

    override fun onChatClick(streamId: Long) {
        // Returns silently when the fragment is detached, because openThread needs an activity.
        val activity = activity ?: return
        viewModel.bridge.openThread(activity, streamId, "pageview_LiveStreamSectionLeaderboard")
    }

    override fun onClickFollow(streamId: Long, isFollow: Boolean) {
        viewModel.followStreamer(streamId, isFollow, category)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_streamers_leader_board_page, container,
            false
        )
    }

    override fun onOpenProfile(item: LeaderBoardInfo.Item.LeaderBoardUser) {
        val activity = activity ?: return
        viewModel.openProfile(activity, item, category.ctx)
    }

    override fun onOpenProfile(item: LeaderBoardInfo.Item.ProfileCommonFollow) {
        val activity = activity ?: return
        viewModel.openProfile(activity, item, category.ctx)
    }

    override fun onClickSeeAll(type: LeaderBoardCategoryEntity.UserType) {
    }

    /**
     * View references stay null until onViewCreated looks them up; every later access uses safe
     * calls.
     */
    private var tvEmptyState: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var vgMe: ViewGroup? = null
    private var tvPositionNumber: TextView? = null
    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var ivDiamonds: ImageView? = null
    private var tvDiamondsCount: TextView? = null
    private var separator: View? = null

    /**
     * Looked up only when the profile empty state is shown, so it stays null for other user types.
     */
    private var btnEmptyAction: Button? = null
    private var emptyStub: ViewStub? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "StreamersLeaderBoardPageFragment")

        tvEmptyState = view.findViewById(R.id.tvEmptyState)
        recyclerView = view.findViewById(R.id.recyclerView)

        vgMe = view.findViewById(R.id.vgMe)
        tvPositionNumber = view.findViewById(R.id.tvPositionNumber)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvName = view.findViewById(R.id.tvName)
        ivDiamonds = view.findViewById(R.id.ivDiamonds)
        tvDiamondsCount = view.findViewById(R.id.tvDiamondsCount)
        separator = view.findViewById(R.id.separator)
        emptyStub = view.findViewById(R.id.leaderboard_empty)

        // The adapter gets this fragment as its click listener plus the page's user type and
        // category.
        pagingAdapter = LeaderBoardPagingAdapter(this, userType, category)

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Only scroll direction is used here, to slide the pinned row; onLoadMore is empty.
        val scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {}

            override fun onScrolledUp(view: RecyclerView, dx: Int, dy: Int) {
                animateMeOnScroll(R.anim.translation_upwards)
            }

            override fun onScrolledDown(view: RecyclerView, dx: Int, dy: Int) {
                animateMeOnScroll(R.anim.translation_downwards)
            }
        }
        recyclerView?.run {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = pagingAdapter
            addOnScrollListener(scrollListener)
        }

        // Runs on every combined load-state change, including the ones caused by submitData below.
        pagingAdapter.addLoadStateListener(::handleLoadState)

        // The launch is tied to the view lifecycle, so destroying the view cancels the delay, the
        // pager and the collection.
        @OptIn(ExperimentalPagingApi::class)
        viewLifecycleOwner.lifecycleScope.launch {
            // The pager is built and collected only after this 250 ms delay; if the view is
            // destroyed first, nothing loads.
            delay(250L)

            // Profile leaderboards request 5 items per page and all other types 15, with
            // placeholders enabled.
            val pager = Pager(
                config = PagingConfig(
                    pageSize = if (leadrboardType == LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD) 5 else 15,
                    enablePlaceholders = true
                ),
                remoteMediator = viewModel.leaderBoardRepository.run<LeaderBoardRepository, CommonLeaderBoardMediator> {
                    // run uses the repository as the receiver, so api and dao here come from it;
                    // only the streams mediator also gets the repository's ownerId.
                    when (leadrboardType) {
                        LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD -> LeaderBoardPagingMediator(
                            category, userType, api, dao
                        ).apply { ownerId = viewModel.leaderBoardRepository.ownerId }
                        LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD -> LeaderBoardUsersMediator(
                            dao,
                            api, category, userType
                        )
                    }
                },
                pagingSourceFactory = LeaderBoardPagingSourceFactory(
                    viewModel.leaderBoardRepository,
                    leadrboardType,
                    category,
                    userType
                )
            )

            // Mapping runs on IO. conflate drops intermediate PagingData while a map is busy.
            // cachedIn keeps the loaded pages in the view lifecycle scope, and collectLatest cancels
            // an unfinished bind when newer data arrives.
            LeaderBoardDataSourceMap(pager.flow, viewModel, category, leadrboardType)
                .flowOn(IO)
                .conflate()
                .cachedIn(viewLifecycleOwner.lifecycleScope)
                .collectLatest {
                    bindLeaderBoardPagingData(it)
                }
        }

        // The tab is always sent; the section is added only when the user type has a non-empty
        // one.
        val trackingData = hashMapOf("tab" to category.page)
        val section = userType.section
        if (section.isNotEmpty()) {
            trackingData["section"] = section
        }
        trackService.trackEvent(
            category.ctx,
            trackingData.toJson()
        ).enqueue(TrackingRequestCallback)
    }

    /**
     * Lazy: it first resolves the view model when joinToStream or onViewCreated tracks an event.
     */
    private val trackService by lazy { viewModel.trackingHelper.trackService }

    private fun handleLoadState(state: CombinedLoadStates) {
        val hideLoadingState = state.mediator?.refresh is LoadState.NotLoading
        // The reset-description header is ignored, so a list holding only that header counts as
        // empty.
        val visibleList = pagingAdapter.snapshot().filter {
            it !is LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem
        }
        val emptyList = visibleList.isEmpty()
        // Empty state only when the source refresh is idle, pagination has ended and no real rows
        // remain; a list still refreshing, or one with later pages pending, never shows it.
        val seekState = state.source.refresh is LoadState.NotLoading &&
                state.refresh.endOfPaginationReached && emptyList

        // Profile pages use the ViewStub. Making it visible inflates its layout the first time,
        // after which titleEmpty, subtitleEmpty and btnActionEmpty can be found from the fragment
        // view.
        if (userType == LeaderBoardCategoryEntity.UserType.PROFILE) {
            emptyStub?.let { vs ->
                if (seekState) {
                    vs.visibility = VISIBLE

                    view?.findViewById<TextView>(R.id.titleEmpty)?.run {
                        // Categories other than followers, following and gifters get an empty
                        // title.
                        text = when (category) {
                            LeaderBoardCategoryEntity.Category.FOLLOWERS ->
                                viewModel.getString(R.string.leaderboard_empty_title_followers)
                            LeaderBoardCategoryEntity.Category.FOLLOWING ->
                                viewModel.getString(R.string.leaderboard_empty_title_following)
                            LeaderBoardCategoryEntity.Category.ALL_GIFTERS ->
                                viewModel.getString(R.string.leaderboard_empty_title_gifters)
                            else -> ""
                        }
                    }

                    view?.findViewById<TextView>(R.id.subtitleEmpty)?.run {
                        text = when (category) {
                            LeaderBoardCategoryEntity.Category.FOLLOWERS ->
                                viewModel.getString(R.string.leaderboard_empty_msg_followers)
                            LeaderBoardCategoryEntity.Category.FOLLOWING ->
                                viewModel.getString(R.string.leaderboard_empty_msg_following)
                            LeaderBoardCategoryEntity.Category.ALL_GIFTERS ->
                                viewModel.getString(R.string.leaderboard_empty_msg_gifters)
                            else -> ""
                        }
                    }

                    btnEmptyAction = view?.findViewById(R.id.btnActionEmpty)
                    btnEmptyAction?.text = getString(R.string.finder_discover_streams)
                    // The button opens the live streams tab and then posts Close through the
                    // shared view model's navigation emitter.
                    btnEmptyAction?.onSingleClick {
                        viewModel.bridge.openLiveStreamsTab(requireActivity())
                        viewModel.navigationEventEmitter.postValue(LeaderBoardViewModel.NavigationEvent.Close)
                    }
                    // This page-view event is sent on each load-state change that finds the
                    // profile list empty.
                    viewModel.trackingHelper.trackService.trackEvent("pageview_" + category.page + "LiveEmpty")
                        .enqueue(TrackingRequestCallback)
                } else {
                    vs.visibility = GONE
                }
            }
        } else if (seekState) {
            (when (category) {
                LeaderBoardCategoryEntity.Category.WEEKLY -> {
                    if (userType == LeaderBoardCategoryEntity.UserType.STREAMERS) {
                        R.string.stream_leader_board_weekly_empty_state
                    } else {
                        R.string.stream_leader_board_weekly_empty_state_viewers
                    }
                }
                LeaderBoardCategoryEntity.Category.DAILY -> {
                    if (userType == LeaderBoardCategoryEntity.UserType.STREAMERS) {
                        R.string.stream_leader_board_daily_empty_state
                    } else {
                        R.string.stream_leader_board_daily_empty_state_viewers
                    }
                }
                else -> null
            })?.let { emptyState ->
                tvEmptyState?.text = tvEmptyState?.string(emptyState)
            }
            tvEmptyState?.visibility = VISIBLE
        } else {
            tvEmptyState?.visibility = GONE
        }

        // Shown on every load-state callback whose mediator refresh is an error, independent of
        // the empty-state logic above.
        if (state.mediator?.refresh is LoadState.Error) {
            Toast.makeText(requireContext(), R.string.general_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clearing first stops any running slide, so quick direction changes restart from the new
     * animation; each slide lasts 500 ms.
     */
    private fun animateMeOnScroll(animResId: Int) {
        vgMe?.clearAnimation()
        val animation = AnimationUtils.loadAnimation(context, animResId).apply {
            duration = 500
            interpolator = AppInterpolators.animRapidInterpolator
        }
        vgMe?.startAnimation(animation)
    }

    /**
     * Submitting through the lifecycle overload hands the data to the adapter; the pinned row is
     * then rebuilt from getMe for this user type and category.
     */
    private suspend fun bindLeaderBoardPagingData(pagingData: PagingData<LeaderBoardInfo.Item>) {
        pagingAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)

        val item = viewModel.getMe(userType, category)
        if (item != null) {
            vgMe?.visible()
            separator?.gone()
            tvPositionNumber?.visible()
            // Becomes "(…)" around the localized word, or an empty string when the fragment has no
            // context.
            val youSuffix = context?.getString(
                R.string.stories_you
            )?.let { "($it)" } ?: ""
            tvName?.let {
                val userName = viewModel.ownerUser?.name ?: ""
                // The owner's name, a space, and the suffix; with no owner name the text starts
                // with a space.
                val format = "%s %s"
                val formatted = format.format(userName, youSuffix)
                it.text = formatted
            }
            // VERSUS and PROFILE leave the balance views as they are.
            when (userType) {
                LeaderBoardCategoryEntity.UserType.STREAMERS -> {
                    setupBalanceView(item.score, R.color.diamond_blue, R.drawable.ic_diamonds_symbol_whole)
                }
                LeaderBoardCategoryEntity.UserType.VIEWERS -> {
                    setupBalanceView(item.score, R.color.warm_grey, R.drawable.ic_coin)
                }
                LeaderBoardCategoryEntity.UserType.VERSUS,
                LeaderBoardCategoryEntity.UserType.PROFILE -> {

                }
            }
            val position = item.orderPosition
            tvPositionNumber?.let { textview ->
                textview.text = if (position >= 1000) {
                    val formatter = DecimalFormat("#.#")
                    formatter.roundingMode = RoundingMode.FLOOR
                    val decimal = formatter.format(position / 1000f)
                    ("%sK").format(decimal)
                } else {
                    position.toString()
                }
            }

            // The avatar comes from the owner user, not from the leaderboard item.
            viewModel.ownerUser?.let { user ->
                ivAvatar?.glide(user.image)
            }
        } else {
            // With no entry for the owner, the pinned row is hidden.
            vgMe?.gone()
        }
    }

    /**
     * Uses US number formatting with the given grouping character, for example 1234567 with ','
     * gives "1,234,567". If the instance is not a DecimalFormat, it returns the plain digits.
     */
    private fun formatResult(data: Long, groupingSeparator: Int): String {
        val formatter = NumberFormat.getInstance(Locale.US) as? DecimalFormat
            ?: return data.toString()
        val symbols = formatter.decimalFormatSymbols
        symbols.groupingSeparator = groupingSeparator.toChar()
        formatter.decimalFormatSymbols = symbols
        return formatter.format(data)
    }

    /**
     * Streamers get the diamond colour and icon, viewers the grey coin; the score is always
     * grouped with commas.
     */
    private fun setupBalanceView(score: Long, textColor: Int, drawableResId: Int) {
        tvDiamondsCount?.text = formatResult(score, ','.toInt())
        tvDiamondsCount?.setTextColor(ContextCompat.getColor(requireContext(), textColor))
        ivDiamonds?.setImageResource(drawableResId)
    }
}
