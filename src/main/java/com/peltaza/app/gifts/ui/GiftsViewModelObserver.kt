package com.peltaza.app.gifts.ui

import androidx.core.view.isVisible
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.viewer.ViewerStatisticFragment
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.State
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetFragment
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetHandleState
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ui.ProfileInfoTagBinder
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.regflow.constructor.ui.vm.RegflowViewModel
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.anko.onSingleClick

// Shared observer; classId selects which screen handles the emitted value.
class GiftsViewModelObserver private constructor(
    private val classId: Int,
    private val target: Any,
) : Observer<Any?> {

    /**
     * Each public constructor fixes one classId. The primary constructor is private, so ids stay
     * within 0..6 and the else branch only ever sees 6.
     */
    constructor(data: MediatorLiveData<*>) : this(0, data)

    constructor(fragment: BaseStreamHostFragment) : this(1, fragment)

    constructor(fragment: ViewerStatisticFragment) : this(2, fragment)

    constructor(fragment: GlobalSearchBottomSheetFragment) : this(3, fragment)

    constructor(tag: ProfileInfoTagBinder) : this(4, tag)

    constructor(activity: RegflowActivity) : this(5, activity)

    constructor(sheet: StreamsContestBottomSheet) : this(6, sheet)

    /**
     * value must match the type its branch casts to, or the cast throws ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val data = target as MediatorLiveData<ReceivedGift?>
                val gift = value as ReceivedGift?
                data.value = gift
            }
            1 -> {
                val fragment = target as BaseStreamHostFragment
                // Only a non-null Boolean is accepted; a null value throws here.
                val toPause = value as Boolean
                fragment.changeStreamPlaying(toPause)
            }
            2 -> (target as ViewerStatisticFragment).navigate(value as GiftNavigation?)
            3 -> {
                val fragment = target as GlobalSearchBottomSheetFragment
                val state = value as State?

                fun isNeedToAnimate(): Boolean {
                    return state is State.ShowSelectedSpot
                            || state is State.AddedToFavorite
                            || state is State.RemovedFavorite
                            || state is State.ShowPromo
                }
                // Any state outside these four hides the button, unless it is already invisible
                // and fully transparent.
                if (!isNeedToAnimate()) {
                    val btnAddSpot = fragment.btnAddSpot
                    if (btnAddSpot.isVisible || btnAddSpot.alpha > 0f) btnAddSpot.gone()
                }

                when (state) {
                    is State.ShowBottomSheetItems -> {
                        fragment.adapter.submitList(state.bottomSheetItems)
                    }
                    is State.ShowSelectedSpot -> {
                        fragment.collapseBottomSheetAndCloseKeyboard()
                        val btnAddSpot = fragment.btnAddSpot
                        // Fades in only when not already fully shown, so repeated emissions don't
                        // restart the animation.
                        if (!btnAddSpot.isVisible || btnAddSpot.alpha < 1f)
                            btnAddSpot.alphaShowAnim()

                        with(fragment) {
                            // The click handler is rebound on every ShowSelectedSpot, so a click
                            // acts on the latest state.
                            btnAddSpot.onSingleClick(GlobalSearchBottomSheetHandleState(this, state))
                            adapter.submitList(state.bottomSheetItems)
                        }
                    }
                    is State.AddedToFavorite, is State.RemovedFavorite -> {
                        // No new list is submitted, so every row is rebound to show the changed
                        // favorite.
                        fragment.adapter.notifyDataSetChanged()
                    }
                    is State.ShowSearchResults -> {
                        fragment.adapter.submitList(state.searchResults)
                    }
                    else -> {}
                }
            }
            4 -> {
                val tag = target as ProfileInfoTagBinder
                // Elvis binds tighter than <. A null info counts as 0 percent, which means
                // completion is needed; 100 gives false.
                tag.needToAddCompletion = (value as OwnerUserEntity.CompleteProfileInfo?)?.percent ?: 0 < 100
            }
            5 -> {
                val activity = target as RegflowActivity
                val progressResult = value as RegflowViewModel.ProgressResult

                val progressBar = activity.progressBar
                with(progressBar) {
                    val maxProgress = getMaxProgress()
                    val progress = getProgress().toFloat()

                    // Moves by a share of the remaining gap. With progress 40, max 100 and
                    // listSize 3, going forward gives 40 + 60/3 = 60.
                    animateProgress(
                        if (progressResult.toPositive)
                            progress + (maxProgress - progress) / progressResult.listSize
                        else
                            progress - (maxProgress - progress) / progressResult.listSize
                    )
                }

            }
            else -> {
                val sheet = target as StreamsContestBottomSheet
                sheet.adapter.submitList(value as List<Nothing>?)
            }
        }
    }
}
