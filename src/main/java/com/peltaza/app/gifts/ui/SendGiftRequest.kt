/*
 * Sends the gift wrapped in a received gift to a user through the use case, returning its possibly
 * null result.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.common.data.Result
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.remote.GiftSentResponse

internal suspend fun sendGiftRequest(
    model: GiftsViewModel,
    giftToSend: ReceivedGift,
    userId: Long,
    source: StreamGiftSource
): Result<GiftSentResponse>? {
    return model.useCase.sendGift(
        giftToSend.gift,
        userId,
        source
    )
}
