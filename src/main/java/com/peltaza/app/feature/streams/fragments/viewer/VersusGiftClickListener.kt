/*
 * Turns the versus gift button callbacks into calls on the fragment's viewModel and
 * newGiftsViewModel, each in a coroutine on the fragment's lifecycleScope. A plain gift click
 * waits 300 ms, then picks the versus side and opens the gift section in the Main context. A
 * one-click gift picks the side, tracks the click and sends the gift tagged with the matching
 * VersusSide. Left and right handlers differ only in the side they pass.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.feature.streams.versus.ui.VersusGiftButtonsBinder
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.VersusSide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VersusGiftClickListener(
    private val fragment: StreamViewerFragment
): VersusGiftButtonsBinder.OnVersusGiftBinderListener {
    override fun onLeftGiftClick() {
        fragment.lifecycleScope.launch {
            // lifecycleScope cancels this coroutine if the fragment's lifecycle is destroyed
            // during the wait, so the side is not chosen and the section does not open.
            delay(300)
            withContext(Main) {
                fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)
                fragment.newGiftsViewModel.openGiftSection()
            }
        }
    }

    override fun onLeftOneClickGiftClick(gift: StreamGift) {
        fragment.lifecycleScope.launch() {
            // The side is chosen before the click is tracked and the gift is sent.
            fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)

            withContext(Dispatchers.Main) {
                fragment.viewModel.trackOneClickGiftClicked()
                // If getStreamerAsSimple returns null, -1 is passed as the streamer id.
                fragment.newGiftsViewModel.sendVersusGift(
                    gift,
                    fragment.viewModel.getStreamerAsSimple()?.id ?: -1,
                    StreamGiftSource.DEFAULT,
                    VersusSide.LEFT
                )
            }
        }
    }

    override fun onRightGiftClick() {
        fragment.lifecycleScope.launch {
            // Same 300 ms wait and cancellation as the left side.
            delay(300)
            withContext(Main) {
                fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.RIGHT)
                fragment.newGiftsViewModel.openGiftSection()
            }
        }
    }

    override fun onRightOneClickGiftClick(gift: StreamGift) {
        fragment.lifecycleScope.launch {
            // Same order as the left handler: side first, then tracking and sending with
            // VersusSide.RIGHT.
            fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.RIGHT)
            withContext(Dispatchers.Main) {
                fragment.viewModel.trackOneClickGiftClicked()
                fragment.newGiftsViewModel.sendVersusGift(
                    gift,
                    fragment.viewModel.getStreamerAsSimple()?.id ?: -1,
                    StreamGiftSource.DEFAULT,
                    VersusSide.RIGHT
                )
            }
        }
    }
}
