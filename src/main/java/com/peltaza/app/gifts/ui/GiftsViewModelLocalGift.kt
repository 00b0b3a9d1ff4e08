/*
 * Writes the given gift straight into the view model's received-gift state, with no request or
 * coin change.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.ReceivedGift

fun GiftsViewModel.publishLocallyGift(giftToSend: ReceivedGift) {
    _receivedGift.value = giftToSend
}
