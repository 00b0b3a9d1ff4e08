/*
 * Counts one more gift in the combo, publishes it and disables the send button, then suspends for
 * the hold time.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import kotlinx.coroutines.delay

internal suspend fun showSendingAndDelay(
    model: GiftsViewModel,
    giftToSend: ReceivedGift,
    giftHoldTime: Long
) {
    model.run {
        // Incremented before the state is built, so the button shows the new count.
        comboCounter += 1
        _receivedGift.value = giftToSend
        _uiState.value = BundlesUIEvents.SendBtnState(
            enabled = false,
            comboCounter = comboCounter
        )
    }
    delay(giftHoldTime)
}
