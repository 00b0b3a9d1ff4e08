/*
 * Asks the model's use case to build a sendable gift from the selection, the current combo counter
 * and the owner's stream level.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGift

internal suspend fun prepareGiftToSend(
    model: GiftsViewModel,
    selectedGift: StreamGift
): ReceivedGift? {
    return model.useCase.prepareGiftToSend(
        selectedGift,
        model.comboCounter,
        model.ownerUserStreamLevel
    )
}
