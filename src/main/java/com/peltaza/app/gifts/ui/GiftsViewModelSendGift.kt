/*
 * Sends a gift by preparing it on IO and starting a combo waiter job that shows the sending state
 * for the hold time. It then performs the request on IO, lowers the local coin balance and
 * publishes the outcome through _receivedGift. On success the gift is republished with SUCCESS
 * status, the current comboCounter and any challenge messages. On an error response it becomes
 * ERROR and the waiter job is cancelled. Because both IO steps suspend, the caller must run this
 * from a coroutine.
 */
package com.peltaza.app.gifts.ui

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.state.GiftNavigation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun GiftsViewModel.sendGift(
    selectedGift: StreamGift,
    giftHoldTime: Long,
    userId: Long,
    source: StreamGiftSource,
    withoutCombo: Boolean,
    closeOnSend: Boolean,
) {
    // A null prepared gift ends the call here, so no waiter is launched, no request is sent and
    // the balance is left unchanged.
    val gift = withContext(IO) {
        prepareGiftToSend(this@sendGift, selectedGift)
    } ?: return

    // Assigning the field replaces the previous waiter reference, and the error branch below
    // cancels only this new job.
    comboModeWaiter = viewModelScope.launch {
        showSendingAndDelay(this@sendGift, gift, giftHoldTime)
    }.apply {
        // Runs on normal finish and on cancel, so the error path's cancel still reaches
        // SendGiftFailureHandler.
        invokeOnCompletion(SendGiftFailureHandler(this@sendGift, gift, userId, source))
    }

    // send
    val result = withContext(IO) {
        sendGiftRequest(this@sendGift, gift, userId, source)
    }

    // The price is negated into a diff, so a price of 50 gives -50; this step runs before the
    // result is inspected.
    balanceRepository.updateViewerCoinsDiff(gift.gift.price * -1)

    // A null result or a non-success result skips this block, so no SUCCESS state is published and
    // the sheet stays open.
    if (result?.isSuccess() == true) {
        result.getOrNull()?.let { response ->
            if (withoutCombo) {
                cancelCombo()
            }
            // Challenge data marks the gift as completed and carries its messages, with null
            // messages turned into empty strings; without it, both messages are empty.
            result.getOrNull()?.challengeData?.let { challengeData ->
                _receivedGift.value = gift.clone(
                    receivedAt = System.currentTimeMillis(),
                    status = ReceivedGift.Status.SUCCESS,
                    comboCounter = comboCounter,
                    isChallengeCompleted = true,
                    extraMsg = challengeData.message ?: "",
                    extraViewerMsg = challengeData.viewerMessage ?: "",
                )
            } ?: let {
                _receivedGift.value = gift.clone(
                    receivedAt = System.currentTimeMillis(),
                    status = ReceivedGift.Status.SUCCESS,
                    comboCounter = comboCounter,
                    isChallengeCompleted = false,
                    extraMsg = "",
                    extraViewerMsg = "",
                )
            }

            if (closeOnSend) {
                _navState.postValue(GiftNavigation.CloseGifts)
            }
        }
    }

    // An error response publishes the same gift with ERROR status and cancels the waiter job
    // started above.
    result?.errorResponseOrNull()?.let { errorResponse ->
        _receivedGift.value = gift.clone(
            status = ReceivedGift.Status.ERROR,
        )
        comboModeWaiter.cancel()
    }
}
