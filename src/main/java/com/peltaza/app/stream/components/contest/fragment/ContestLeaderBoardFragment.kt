/*
 * Shows a contest's leaderboard inside the contest bottom sheet and slides it in and out from the
 * end edge. On view creation it reads the contest id from the arguments, asks the view model to
 * load that contest's items, and submits each list the view model publishes to a streamers
 * adapter. Profile, follow and owner checks go to the parent sheet when it is a
 * StreamsContestBottomSheet, and the other adapter callbacks do nothing.
 */
package com.peltaza.app.stream.components.contest.fragment

import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.Transition
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.leaderboard.ui.adapter.StreamersLeaderBoardAdapter
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet
import com.peltaza.app.stream.components.contest.StreamsContestViewModel
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ContestLeaderBoardFragment : Fragment(R.layout.fragment_contest_leader_board),
	LeaderBoardAdapterResolver.Listener {

	/**
	 * Assigned only in onViewCreated after the contest id check passes, so reading it before then,
	 * or after an early return, throws.
	 */
	lateinit var contestLeaderBoardRecycler: RecyclerView

	override fun getEnterTransition(): Transition {
		// Gravity.END becomes LEFT or RIGHT depending on layout direction; with no context the
		// direction falls back to 0 (left-to-right), so END resolves to RIGHT.
		val slideTransition = Slide(
			Gravity.getAbsoluteGravity(
				Gravity.END,
				context?.resources?.configuration?.layoutDirection ?: 0
			)
		)
		// Limits the slide to this fragment's root view when one exists; otherwise the transition
		// has no explicit target.
		view?.let { slideTransition.addTarget(it) }
		return slideTransition
	}

	override fun getReturnTransition(): Transition {
		val slideTransition = Slide(
			Gravity.getAbsoluteGravity(
				Gravity.END,
				context?.resources?.configuration?.layoutDirection ?: 0
			)
		)
		view?.let { slideTransition.addTarget(it) }
		return slideTransition
	}

	// Prefers the parent fragment's view model so both share the same contest state
	val viewModel: StreamsContestViewModel
		get() = parentFragment?.getViewModel<StreamsContestViewModel>() ?: getViewModel()

	/**
	 * Returns false whenever the parent is not a StreamsContestBottomSheet.
	 */
	override fun isOwnerUser(userId: Long) =
		(parentFragment as? StreamsContestBottomSheet)?.isOwnerUser(userId) ?: false

	override fun onOpenProfile(item: LeaderBoardInfo.Item.ProfileCommonFollow) {
		(parentFragment as? StreamsContestBottomSheet)?.onOpenProfile(item)
	}

	override fun onOpenProfile(item: LeaderBoardInfo.Item.LeaderBoardUser) {
		(parentFragment as? StreamsContestBottomSheet)?.onOpenProfile(item)
	}

	override fun onClickFollow(userId: Long, follow: Boolean) {
		(parentFragment as? StreamsContestBottomSheet)?.onFollow(userId, follow, true)
	}

	/**
	 * The leaderboard adapter may call these, but this screen ignores them.
	 */
	override fun onClickSeeAll(userType: LeaderBoardCategoryEntity.UserType) = Unit
	override fun onChatClick(userId: Long) {}
	override fun joinToStream(userId: Long) = Unit

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val parentSheet = parentFragment as? StreamsContestBottomSheet
		// Gives -1 only when there are no arguments or the stored value is -1.
		val contestId = arguments?.getLong("contest_id") ?: -1L
		// Without a usable id it backs out of the sheet and logs the exception before any views or
		// observers are set up.
		if (contestId == -1L) {
			parentSheet?.onBackClick()
			AnalyticsLogger.logException(NullPointerException("Contest id is -1 on load leader board"))
			return
		}
		view.findViewById<ImageButton>(R.id.btnBack).onSingleClick { parentSheet?.onBackClick() }
		contestLeaderBoardRecycler = view.findViewById(R.id.contestLeaderBoardRecycler)
		contestLeaderBoardRecycler.layoutManager = LinearLayoutManager(context)
		val adapter = StreamersLeaderBoardAdapter(this, LeaderBoardCategoryEntity.UserType.VERSUS)
		contestLeaderBoardRecycler.adapter = adapter
		// Loading is started before the list is observed, and the observer is tied to
		// viewLifecycleOwner.
		viewModel.apply {
			loadLeaderBoardItems(contestId)
			contestLeaderBoardList.observe(
				viewLifecycleOwner,
				Observer { adapter.submitList(it) }
			)
		}
	}
}
