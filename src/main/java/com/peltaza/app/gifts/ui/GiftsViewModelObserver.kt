/*
 * One Observer class serves seven unrelated receivers. Each public constructor ties a numeric id
 * to its target, and onChanged uses that id to choose how it casts both the target and the value
 * before acting. Depending on the id, a value is copied into a LiveData, changes stream playback,
 * drives navigation, goes to the global search sheet's state observer, sets a profile completion
 * flag, animates a registration progress bar or fills a contest list. Only the casts fix which
 * value type each id expects, so the observer must be registered on a LiveData of the matching
 * type.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetStateObserver
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.viewer.ViewerStatisticFragment
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.State
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetFragment
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ui.ProfileInfoTagBinder
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.regflow.constructor.ui.vm.RegflowViewModel
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet

// Shared observer; classId selects which screen handles the emitted value.
class GiftsViewModelObserver private constructor(
    private val classId: Int,
    private val target: Any,
) : Observer<Any?> {

    constructor(data: MediatorLiveData<*>) : this(0, data)

    constructor(fragment: BaseStreamHostFragment) : this(1, fragment)

    constructor(fragment: ViewerStatisticFragment) : this(2, fragment)

    constructor(fragment: GlobalSearchBottomSheetFragment) : this(3, fragment)

    constructor(tag: ProfileInfoTagBinder) : this(4, tag)

    constructor(activity: RegflowActivity) : this(5, activity)

    constructor(sheet: StreamsContestBottomSheet) : this(6, sheet)

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val data = target as MediatorLiveData<ReceivedGift?>
                val gift = value as ReceivedGift?
                data.value = gift
            }
            1 -> {
                val fragment = target as BaseStreamHostFragment
                val toPause = value as Boolean
                fragment.changeStreamPlaying(toPause)
            }
            2 -> (target as ViewerStatisticFragment).navigate(value as GiftNavigation?)
            // The global search sheet's states are handled by its own observer.
            3 -> GlobalSearchBottomSheetStateObserver(target as GlobalSearchBottomSheetFragment).onChanged(value as State?)
            4 -> {
                val tag = target as ProfileInfoTagBinder
                // Elvis binds tighter than the comparison, so this reads as (percent ?: 0) < 100.
                // A null value gives 0 and sets the flag to true, and a percent of 100 sets it to
                // false.
                tag.needToAddCompletion = (value as OwnerUserEntity.CompleteProfileInfo?)?.percent ?: 0 < 100
            }
            5 -> {
                val activity = target as RegflowActivity
                val progressResult = value as RegflowViewModel.ProgressResult

                val progressBar = activity.progressBar
                with(progressBar) {
                    val maxProgress = getMaxProgress()
                    val progress = getProgress().toFloat()

                    // The step is the remaining distance to the maximum divided by listSize in
                    // both directions. For example, with max 100, progress 40 and listSize 3,
                    // moving forward gives 60 and moving back gives 20.
                    animateProgress(
                        if (progressResult.toPositive)
                            progress + (maxProgress - progress) / progressResult.listSize
                        else
                            progress - (maxProgress - progress) / progressResult.listSize
                    )
                }

            }
            else -> {
                // Every id from 6 upward lands here, so id 6 has no branch of its own, and the
                // unchecked list cast hands the value straight to the adapter.
                val sheet = target as StreamsContestBottomSheet
                sheet.adapter.submitList(value as List<Nothing>?)
            }
        }
    }
}
