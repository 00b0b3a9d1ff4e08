/*
 * Shows one contest in a bottom sheet and lets the user join it, follow streamers, open profiles
 * and open a full leaderboard. onViewCreated reads the contest and stream ids from the arguments,
 * passes them to the view model and renders its contest list and UI state. The join button
 * container slides out before a ContestLeaderBoardFragment is stacked in the child container. The
 * back key pops that stack before it closes the sheet. Join, see-all and close taps each send a
 * tracking event with the contest id, its status and the stream id.
 */
package com.peltaza.app.stream.components.contest

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.stream.components.contest.adapter.ContestAdapter
import com.peltaza.app.stream.components.contest.entity.ContestSkeleton
import com.peltaza.app.stream.components.contest.fragment.ContestLeaderBoardFragment
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.koin.androidx.viewmodel.ext.android.viewModel

class StreamsContestBottomSheet :
	BaseBottomSheetDialog(),
	ContestAdapter.ContestAdapterListener,
	LeaderBoardAdapterResolver.Listener {

	val viewModel by viewModel<StreamsContestViewModel>()

	private val glide by lazy { Glide.with(this) }

	val adapter by lazy { ContestAdapter(this@StreamsContestBottomSheet, this@StreamsContestBottomSheet, glide) }

	/**
	 * Set to the inverse of JoinButtonVisibleState.show, so a hidden join button means the user
	 * has joined; it decides whether the button slides back in or out around the leaderboard.
	 */
	var isAlreadyJoined: Boolean = false

	/**
	 * Assigned in onViewCreated only after the contest id check passes, and slideJoinContestButton
	 * reads it.
	 */
	lateinit var joinContestButtonContainer: ViewGroup
	lateinit var contestRecyclerView: RecyclerView

	override fun createContentView() = layoutInflater.inflate(R.layout.fragment_contest, null, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// A missing arguments bundle or a missing "contest" key both give -1, which counts as no
		// contest and dismisses the sheet at once.
		val contestId = arguments?.getLong("contest", -1) ?: -1
		if (contestId == -1L) {
			AnalyticsLogger.logException(NullPointerException("Contest object is null at open"))
			dismissAllowingStateLoss()
			return
		}

		// newInstance stores null when no stream id is given, and getLong returns the -1 default
		// for that null, so isStream is false for such sheets.
		val streamId = arguments?.getLong("stream_id", -1) ?: -1
		val isStream = streamId != -1L
		viewModel.streamId = streamId
		viewModel.contestIdTrigger.postValue(contestId)
		joinContestButtonContainer = view.findViewById(R.id.joinContestButton)

		view.findViewById<Button>(R.id.joinContest).onSingleClick {
			val contestTrackingHelper = viewModel.contestTrackingHelper
			val streamIdkt = viewModel.streamId
			// The tracking event is queued before the join request, so it reports the contest
			// status from before the join.
			contestTrackingHelper.trackService.trackEvent(
				"click_streamContest_join",
				mapOf(
					Pair("contest_id", contestTrackingHelper.contest?.id),
					Pair("state_id", contestTrackingHelper.statusData(contestTrackingHelper.contest?.status)),
					Pair("stream_id", streamIdkt)
				).toJson()
			).enqueue(TrackingRequestCallback)
			viewModel.joinContest(contestId)
		}

		// Back key first closes the stacked leaderboard, then the sheet itself
		dialog?.setOnKeyListener { _, keyCode, event ->
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Both key-down and key-up are consumed so the dialog does not handle back itself,
				// but only key-up acts, so one press calls onBackClick once.
				if (event.action == KeyEvent.ACTION_UP) {
					onBackClick()
				}
				return@setOnKeyListener true
			}
			return@setOnKeyListener false
		}

		with(bottomSheetBehavior) {
			// Peek height is the full screen height: on a stream the sheet opens collapsed at that
			// peek, otherwise skipCollapsed opens it straight to expanded.
			peekHeight = view.context.screenHeightPx()
			if (isStream) {
				skipCollapsed = false
				state = BottomSheetBehavior.STATE_COLLAPSED
			} else {
				skipCollapsed = true
				state = BottomSheetBehavior.STATE_EXPANDED
			}
		}

		val parent = view.findViewById<ViewGroup>(R.id.contest_root)
		val layoutParams = parent.layoutParams
		// The root is held at 98% of screen height; for example, 2000 px gives 1960 px.
		layoutParams.height = (parent.context.screenHeightPx() * 0.98f).toInt()
		parent.layoutParams = layoutParams

		contestRecyclerView = view.findViewById<RecyclerView>(R.id.contest_content_list).apply {
			layoutManager = LinearLayoutManager(this@StreamsContestBottomSheet.context)
			adapter = this@StreamsContestBottomSheet.adapter
			itemAnimator = null

			attachRecycler(this)
		}
		// A single skeleton item is shown until contestLiveData emits the real list.
		adapter.submitList(listOf(ContestSkeleton))
		viewModel.contestLiveData.observe(viewLifecycleOwner) { adapter.submitList(it) }
		viewModel.uiState.observe(viewLifecycleOwner) { updateUi(it) }
	}

	fun updateUi(state: StreamContestUiState?) {
		when (state) {
			is StreamContestUiState.OnJoinButtonState -> {
				// A successful join closes the whole sheet.
				if (state.joined) {
					dismissAllowingStateLoss()
				}
			}
			is StreamContestUiState.JoinButtonVisibleState -> {
				isAlreadyJoined = !state.show
				slideJoinContestButton(state.show, null)
			}
			else -> {}
		}
	}

	override fun getFeatureIconResIdFor(feature: String) = viewModel.bridge.getFeatureIconResIdFor(feature)

	override fun getFeatureIconBackground(feature: String) = viewModel.bridge.getFeatureIconBackground(feature)

	override fun joinToStream(streamId: Long) {}

	override fun onClickFollow(streamId: Long, follow: Boolean) {
		onFollow(streamId, follow = follow, isFromLeaderBoard = false)
	}

	fun onFollow(userId: Long, follow: Boolean, isFromLeaderBoard: Boolean) {
		// Follows started from the contest list pass false, so the view model knows they did not
		// come from the full leaderboard.
		viewModel.followStreamer(follow = follow, streamerId = userId, fullLeaderBoardList = isFromLeaderBoard)
	}

	fun onBackClick() {
		// With no stacked leaderboard, back closes the sheet; otherwise it pops the leaderboard
		// and brings the join button back unless the user has joined.
		if (childFragmentManager.backStackEntryCount == 0) {
			dismissAllowingStateLoss()
		} else {
			childFragmentManager.popBackStack()
			if (!isAlreadyJoined) {
				slideJoinContestButton(toVisible = true, onEnd = null)
			}
		}
	}

	override fun onLeaderBoardSeeAllClick(contestId: Long) {
		val contestTrackingHelper = viewModel.contestTrackingHelper
		val streamIdkt = viewModel.streamId
		contestTrackingHelper.trackService.trackEvent(
			"click_streamContestLeaderboard_see_all",
			mapOf(
				Pair("contest_id", contestTrackingHelper.contest?.id),
				Pair("state_id", contestTrackingHelper.statusData(contestTrackingHelper.contest?.status)),
				Pair("stream_id", streamIdkt)
			).toJson()
		).enqueue(TrackingRequestCallback)
		// A joined user has no visible button, so the leaderboard is stacked at once; otherwise it
		// is stacked only after the button has finished sliding out.
		if (isAlreadyJoined) {
			stackLeaderBoardFragment(contestId)
		} else {
			slideJoinContestButton(toVisible = false) {
				stackLeaderBoardFragment(contestId)
			}
		}
	}

	override fun onOpenProfile(item: LeaderBoardInfo.Item.LeaderBoardUser) {
		// Returns without opening anything when the fragment is not attached to an activity.
		with(activity ?: return) {
			// Any genderValue that matches no Gender.type falls back to Gender.NONE.
			val gender = Gender.values().firstOrNull { it.type == item.genderValue } ?: Gender.NONE
			val user = SimpleUser(item.id, item.name, item.avatarUrl, gender, item.isOnline)
			viewModel.bridge.openProfile(
				this,
				user,
				"pageview_streamContest"
			)
		}
	}

	override fun onOpenProfile(item: LeaderBoardInfo.Item.ProfileCommonFollow) {
	}

	override fun onChatClick(userId: Long) {}

	override fun onClickSeeAll(type: LeaderBoardCategoryEntity.UserType) {}

	/**
	 * Compares against the owner id from the bridge, so the adapter can treat the owner's own
	 * entry differently.
	 */
	override fun isOwnerUser(userId: Long) = userId == viewModel.bridge.getOwnerId()

	fun slideJoinContestButton(toVisible: Boolean, onEnd: (() -> Unit)?) {
		// If the root view is not a ViewGroup, nothing changes and onEnd is not run.
		val group = view as? ViewGroup
		if (group != null) {
			val transition = Slide(Gravity.BOTTOM)
			// The fragment container and the list are excluded, so only the join button slides.
			transition.excludeTarget(R.id.contestFragmentContainer, true)
			transition.excludeTarget(R.id.contest_content_list, true)
			transition.doOnEnd {
				onEnd?.invoke()
			}
			// The transition must begin before the visibility change so that the change is
			// animated.
			TransitionManager.beginDelayedTransition(group, transition)
			if (toVisible) {
				joinContestButtonContainer.visible()
			} else {
				joinContestButtonContainer.gone()
			}
		}
	}

	fun stackLeaderBoardFragment(contestId: Long) {
		val fragment = ContestLeaderBoardFragment().apply {
			arguments = Bundle().apply {
				putLong("contest_id", contestId)
			}
		}

		// State loss is allowed, so the commit also runs after state is saved; addToBackStack is
		// what makes onBackClick pop rather than dismiss.
		childFragmentManager.commit(allowStateLoss = true) {
			replace(
				R.id.contestFragmentContainer,
				fragment,
				"ContestLeaderBoardFragment"
			)
			addToBackStack(ContestLeaderBoardFragment::class.java.name)
		}
	}

	override fun onDismiss(dialog: DialogInterface) {
		// The helper is checked first because the sheet can be dismissed before it is set, for
		// example when the contest id is missing.
		if (viewModel.isContestTrackingHelperInitialized) {
			val contestTrackingHelper = viewModel.contestTrackingHelper
			val streamIdkt = viewModel.streamId
			contestTrackingHelper.trackService.trackEvent(
				"click_streamContest_close",
				mapOf(
					Pair("contest_id", contestTrackingHelper.contest?.id),
					Pair("state_id", contestTrackingHelper.statusData(contestTrackingHelper.contest?.status)),
					Pair("stream_id", streamIdkt)
				).toJson()
			).enqueue(TrackingRequestCallback)
		}
		super.onDismiss(dialog)
	}

	override fun onFinishStateReload() {
		// Re-posts the current contest id so the observers of the trigger load the contest again.
		viewModel.contestIdTrigger.postValue(viewModel.contestIdTrigger.value)
	}

	companion object {

		fun newInstance(contestId: Long, streamId: Long? = null): StreamsContestBottomSheet {
			return StreamsContestBottomSheet().apply {
				// These keys must match the ones onViewCreated reads.
				arguments = bundleOf("contest" to contestId, "stream_id" to streamId)
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		// Removes any padding the base view has, so the content fills the sheet edge to edge.
		view?.setPadding(0, 0, 0, 0)
		return view
	}
}
