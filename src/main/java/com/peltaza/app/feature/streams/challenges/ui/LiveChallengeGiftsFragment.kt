/*
 * Fragment that shows one section of stream gifts in a three-column grid so a gift can be picked
 * for a challenge. It builds its RecyclerView in code. The shown list is derived from the shared
 * challenge view model's gifts through a chain of three mappers. On a tap, it records the gift
 * against the challenge id from its arguments and asks the shared model to close the picker.
 */
package com.peltaza.app.feature.streams.challenges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.feature.streams.challenges.DisableLevelsMapper
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.feature.streams.challenges.SectionSubListMapper
import com.peltaza.app.feature.streams.challenges.SimpleGiftsMapper
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.adapter.GiftAdapterDelegate
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LiveChallengeGiftsFragment : Fragment(), GiftAdapterDelegate.GiftAdapterListener {

	private val viewModel by sharedViewModel<LiveChallengeViewModel>()
	private val giftsViewModel: GiftsViewModel by streamGiftsViewModel()

	/**
	 * This stays -1 only when there are no arguments at all; a bundle without the key makes getInt
	 * return 0.
	 */
	private val challengeId by lazy { arguments?.getInt(Arg_Challange_Id) ?: -1 }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val ctx = requireContext()
		val flipper = RecyclerView(ctx, null)
		flipper.layoutParams = ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
		flipper.layoutManager = GridLayoutManager(ctx, 3, RecyclerView.VERTICAL, false)
		// 4dp spacing between gift cells
		flipper.addItemDecoration(MarginItemDecoration((4 * requireActivity().resources.displayMetrics.density).toInt()))
		val adapter = DelegateAdapter(GiftAdapterDelegate.GIFT_DIFF)
		adapter.addDelegate(GiftAdapterDelegate(this))
		flipper.adapter = adapter
		flipper.isNestedScrollingEnabled = true
		// Selects which slice of gifts this page shows; it defaults to 0 when there are no
		// arguments.
		val section = arguments?.getInt(Arg_Section) ?: 0
		// Each map runs on the previous stage's output, in the order DisableLevelsMapper, then
		// SimpleGiftsMapper, then SectionSubListMapper. All three stages stay live, so every
		// change to allGifts flows through to the grid.
		val levelsDisabled = Transformations.map(viewModel.allGifts as LiveData<Any?>, DisableLevelsMapper())
		val notChosen = Transformations.map(levelsDisabled, SimpleGiftsMapper(viewModel))
		(Transformations.map(notChosen, SectionSubListMapper(section, viewModel)) as LiveData<List<StreamGift>>)
			.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })

		return flipper
	}

	/**
	 * Records the pick for this fragment's challenge id first, then emits CloseGifts by setting
	 * the event LiveData's value directly, which must happen on the main thread.
	 */
	override fun onGift(item: StreamGift) {
		viewModel.selectGift(challengeId, item)
		viewModel.uiEvents.value = LiveChallengeViewModel.UiEvent.CloseGifts
	}

	override fun ownerUserLevel(): Int {
		return giftsViewModel.ownerUserStreamLevel
	}

	companion object {
		const val Arg_Section = ".argSection"
		const val Arg_Challange_Id = ".argChallengeId"
	}
}
