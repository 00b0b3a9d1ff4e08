/*
 * Routes observed updates from eight different screens through one Observer: each constructor
 * records a fixed classId for its target's type, and onChanged casts both the target and the
 * incoming value by that id. Paging data for the fast-answer list and a statistic number are
 * handed to coroutines launched on IO in the target's lifecycleScope. Promo features, free gifts,
 * leaderboard entries and delegate items are pushed into adapters or views, and the remaining
 * cases forward to the target's own method or observer. The value's runtime type must match what
 * the chosen case casts to, or the cast throws.
 */
package com.peltaza.app.fastanswer.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.peltaza.app.boost.BoostPromoFragmentExternalSyntheticLambda0
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.entity.StreamPromoFeature
import com.peltaza.app.feature.streams.fragments.streamer.DiamondsPromoFeatureDialog
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragment
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragmentOnFirstDiamondsStatistic1
import com.peltaza.app.feature.streams.gifts.free.FreeGiftBinder
import com.peltaza.app.feature.streams.gifts.free.FreeGiftBinderSortedBy1
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.showGift
import com.peltaza.app.kasha.dhorizontal.DoubleHorizontalFragment
import com.peltaza.app.kasha.dhorizontal.data.DHScreen
import com.peltaza.app.leaderboard.ui.adapter.StreamersLeaderBoardAdapter
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.google.firebase.perf.session.gauges.`GaugeManager$$ExternalSyntheticLambda3`
import kotlinx.coroutines.launch

// Observer shared by several screens; classId selects which target's handling runs.
class FastAnswerFragmentExternalSyntheticLambda1 : Observer<Any?> {
    /**
     * Fixed by the constructor, 0 to 7; the ids do not follow constructor order, e.g.
     * DelegateAdapter gets 4 and DoubleHorizontalFragment gets 5.
     */
    @JvmField
    val classId: Int

    /**
     * The object the update acts on; each constructor pairs it with its own classId, which is what
     * lets the casts in onChanged hold.
     */
    @JvmField
    val target: Any

    constructor(fragment: FastAnswerFragment) {
        classId = 0
        target = fragment
    }

    constructor(dialog: DiamondsPromoFeatureDialog) {
        classId = 1
        target = dialog
    }

    constructor(fragment: StreamerStatisticFragment) {
        classId = 2
        target = fragment
    }

    constructor(binder: FreeGiftBinder) {
        classId = 3
        target = binder
    }

    constructor(fragment: DoubleHorizontalFragment) {
        classId = 5
        target = fragment
    }

    constructor(adapter: StreamersLeaderBoardAdapter) {
        classId = 6
        target = adapter
    }

    constructor(adapter: DelegateAdapter) {
        classId = 4
        target = adapter
    }

    constructor(fragment: StreamTabFragment) {
        classId = 7
        target = fragment
    }

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as FastAnswerFragment
                val data = value as PagingData<*>
                // The paging data is processed in a coroutine tied to the fragment's lifecycle, so
                // the work stops when that scope is cancelled.
                fragment.lifecycleScope.launch(IO, block = FastAnswerFragmentSubscribeUi1(fragment, data, null))
            }
            1 -> {
                val dialog = target as DiamondsPromoFeatureDialog
                val feature = value as StreamPromoFeature
                val listStreamFeature = feature.listStreamFeature
                // A null or empty feature list closes the dialog; allowing state loss lets this
                // run even after the host has saved its state.
                if (listStreamFeature.isNullOrEmpty()) {
                    dialog.dismissAllowingStateLoss()
                } else {
                    dialog.promoFeaturesAdapter.submitList(
                        listStreamFeature,
                        BoostPromoFragmentExternalSyntheticLambda0(dialog)
                    )
                }
            }
            2 -> {
                val fragment = target as StreamerStatisticFragment
                // A null number launches nothing.
                val number = value as Int?
                if (number != null) {
                    fragment.lifecycleScope.launch(
                        IO,
                        block = StreamerStatisticFragmentOnFirstDiamondsStatistic1(number, fragment, null)
                    )
                }
            }
            3 -> {
                val binder = target as FreeGiftBinder
                @Suppress("UNCHECKED_CAST")
                val gifts = value as List<StreamGift>
                val animatedGiftView = binder.animatedGiftView
                // A new gift is picked only when there is no gift view or its animation has
                // finished, so a running animation is never replaced.
                if (animatedGiftView == null || !animatedGiftView.isAnimating) {
                    // Only gifts the stream owner's level already unlocks
                    val available = gifts.filter { it.level <= binder.ownerStreamLevel }
                    // Needs more than three available gifts: with five, the list is sorted, its
                    // first three kept, and one of those chosen at random; with three or fewer
                    // nothing changes.
                    if (available.size > 3) {
                        val gift = available.sortedWith(FreeGiftBinderSortedBy1()).subList(0, 3).random()
                        // The chosen gift is stored on the binder before it is shown, and is
                        // stored even when there is no gift view to show it in.
                        binder.freeGift = gift
                        binder.animatedGiftView?.showGift(gift)
                    }
                }
            }
            4 -> {
                // The item type depends on the observed source and is not known here
                @Suppress("UNCHECKED_CAST")
                (target as DelegateAdapter).submitList(value as List<Nothing>)
            }
            // Each screen value is handed straight to the fragment.
            5 -> (target as DoubleHorizontalFragment).runScreens(value as DHScreen)
            6 -> {
                val adapter = target as StreamersLeaderBoardAdapter
                @Suppress("UNCHECKED_CAST")
                val list = value as List<Nothing>?
                adapter.submitList(list)
            }
            // The stream tab's list: its own observer, written from this case.
            else -> {
                // A new observer is built for each update, so it keeps no state between values.
                @Suppress("UNCHECKED_CAST")
                MainEmitterObserver(target as StreamTabFragment).onChanged(value as List<AdapterItem>)
            }
        }
    }
}
