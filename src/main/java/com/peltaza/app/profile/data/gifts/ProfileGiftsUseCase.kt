/*
 * Gift logic for the profile screen. It emits only the default color, reports no extra tracking
 * data, and has no free-gift or real-time handling. sendGift builds its response from a
 * viewer-coin balance cached in viewersBalance, while cancelCombo is the method that posts the
 * gift and count to GiftsBundlesApi. prepareGiftToSend builds the local SENDING entry from the
 * owner user.
 */
package com.peltaza.app.profile.data.gifts

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.gifts.data.GiftsUseCase
import com.peltaza.app.gifts.entity.CommonReceivedGift
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.remote.GiftSentResponse
import com.peltaza.app.gifts.remote.GiftsBundlesApi
import com.peltaza.app.gifts.ui.state.StreamGiftsColor
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository

class ProfileGiftsUseCase(
    private val ownerUserRepository: OwnerUserRepository,
    private val ownerSettings: OwnerSettings,
    private val giftsBundlesApi: GiftsBundlesApi
) : GiftsUseCase {
    override fun giftsColorsState(): LiveData<StreamGiftsColor> {
        // A single DEFAULT value is emitted, and no other color is produced.
        return liveData { emit(StreamGiftsColor.DEFAULT) }
    }

    override fun dataForTrack(): Map<String, String> = emptyMap()

    /**
     * This is a no-op, so free gifts do nothing from this use case.
     */
    override suspend fun sendFreeGift(gift: StreamGift, userId: Long) {

    }

    /**
     * A value of -1 marks the balance as not yet loaded, and any negative value triggers a load in
     * sendGift.
     */
    private var viewersBalance: Long = -1L

    /**
     * No API call is made here. The result always wraps the cached balance.
     */
    override suspend fun sendGift(
        gift: StreamGift, userId: Long, source: StreamGiftSource
    ): Result<GiftSentResponse> {
        // The balance is loaded once and cached for later calls
        if (viewersBalance < 0) {
            // A loaded balance of zero stays cached, but a negative one is reloaded on the next
            // call. The value is not reduced after a send.
            viewersBalance = ownerSettings.loadStreamInfo().viewerCoins
        }
        return Result(GiftSentResponse(viewersBalance))
    }

    override suspend fun cancelCombo(
        gift: StreamGift, count: Int, userId: Long, source: StreamGiftSource
    ): Result<GiftSentResponse> {
        // Anything thrown by the call becomes a failure result instead of propagating.
        return try {
            val res =
                giftsBundlesApi.sendGift(userId, giftId = gift.id, count, source.sourceForBack)
            // Order matters: an error field wins even when the body would validate. A body with no
            // error that fails validate() becomes InvalidDataThrowable.
            when {
                res.error != null -> Result.failure(ErrorResponse(res.error))
                res.validate() -> Result.success(res)
                else -> Result.failure(InvalidDataThrowable())
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun prepareGiftToSend(
        gift: StreamGift, count: Int, extraCount: Int
    ): ReceivedGift {
        // The entry is marked local and SENDING, with count as its combo counter; extraCount is
        // not used. If loadAsSimpleUser returns null, the !! operator throws NullPointerException.
        return CommonReceivedGift(
            commonGift = gift,
            simpleUser = ownerUserRepository.loadAsSimpleUser()!!,
            receivedAt = System.currentTimeMillis(),
            status = ReceivedGift.Status.SENDING,
            comboCounter = count,
            localGift = true,
            isChallengeCompleted = false,
            extraMsg = "",
            extraViewerMsg = ""
        )
    }

    override suspend fun listenRealTime() {

    }

    override fun receivedGiftsLiveData(): LiveData<ReceivedGift> {
        // The builder block emits nothing, so observers receive no gifts.
        return liveData { }
    }
}
