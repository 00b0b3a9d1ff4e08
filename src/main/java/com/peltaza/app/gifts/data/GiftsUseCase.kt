/*
 * Declares the gift operations behind a stream screen: sending paid, combo and free gifts to a
 * user, listening for real-time events, and exposing gift colors and received gifts as LiveData.
 * cancelCombo's result is nullable, so callers must handle null as well as success and failure.
 */
package com.peltaza.app.gifts.data

import androidx.lifecycle.LiveData
import com.peltaza.app.common.data.Result
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.remote.GiftSentResponse
import com.peltaza.app.gifts.ui.state.StreamGiftsColor

interface GiftsUseCase {
    fun giftsColorsState(): LiveData<StreamGiftsColor>
    suspend fun listenRealTime()
    suspend fun sendGift(
        gift: StreamGift, userId: Long, source: StreamGiftSource
    ): Result<GiftSentResponse>

    suspend fun cancelCombo(
        gift: StreamGift,
        comboCount: Int,
        userId: Long,
        source: StreamGiftSource
    ): Result<GiftSentResponse>?

    suspend fun sendFreeGift(gift: StreamGift, userId: Long)

    /**
     * Suspends to build the ReceivedGift for a gift from its multiplier and count.
     */
    suspend fun prepareGiftToSend(gift: StreamGift, multiplier: Int, giftCount: Int): ReceivedGift
    fun receivedGiftsLiveData(): LiveData<ReceivedGift>

    fun dataForTrack(): Map<String, String>
}
