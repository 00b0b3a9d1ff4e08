/*
 * Adapts gift sending and receiving to a live stream, using stream and versus state. sendGift
 * picks the versus or regular endpoint, turns the response into a Result and stores it so
 * cancelCombo can hand it back once. listenRealTime collects realtime new-gift events and skips
 * the current user's own non-challenge gifts. It prepends gifts for the watched stream to the
 * shared repository list and publishes every gift it does not skip through receivedGiftsLiveData.
 * prepareGiftToSend builds a local SENDING gift aimed at the stream of the side the user supports.
 */
package com.peltaza.app.feature.streams.gifts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import com.peltaza.app.feature.streams.data.StreamDataHolder
import com.peltaza.app.feature.streams.data.ViewerActions
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.feature.streams.gifts.remote.StreamGiftsApi
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.gifts.data.GiftsUseCase
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.remote.GiftSentResponse
import com.peltaza.app.gifts.ui.state.StreamGiftsColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import timber.log.Timber

class StreamGiftsUseCase(
    private val versusInteractor: VersusInteractor,
    private val dataHolder: StreamDataHolder,
    private val api: StreamGiftsApi,
    private val realtimeProvider: RealtimeEventProvider,
    private val viewerActions: ViewerActions
) : GiftsUseCase {

    /**
     * Written by every sendGift call, whether it succeeds or fails, and cleared by cancelCombo, so
     * a second cancelCombo with no send in between returns null.
     */
    private var theLastResult: Result<GiftSentResponse>? = null
    /**
     * Set on the main thread in listenRealTime and exposed read-only through
     * receivedGiftsLiveData.
     */
    private val receivedGift: MutableLiveData<ReceivedGift> = MutableLiveData()

    // Hands back the result of the last sendGift call once and clears it
    override suspend fun cancelCombo(
        gift: StreamGift,
        amount: Int,
        roundNumber: Long,
        giftSource: StreamGiftSource
    ): Result<GiftSentResponse>? {
        // The gift, amount, round and source arguments are not used; only the stored result
        // matters.
        val result = theLastResult
        theLastResult = null
        return result
    }

    override fun dataForTrack(): Map<String, String> = mapOf(
        "stream_id" to dataHolder.currentStreamId.toString(),
        "streamer_id" to dataHolder.currentStreamUserId.toString()
    )

    /**
     * Left maps to blue, right to red and none to the default color; asLiveData collects the side
     * flow only while the LiveData is observed.
     */
    override fun giftsColorsState(): LiveData<StreamGiftsColor> = versusInteractor.versusSideFlow.map {
        when (it) {
            VersusInteractor.VersusUserSide.LEFT -> StreamGiftsColor.BLUE
            VersusInteractor.VersusUserSide.RIGHT -> StreamGiftsColor.RED
            VersusInteractor.VersusUserSide.NONE -> StreamGiftsColor.DEFAULT
        }
    }.asLiveData()

    override suspend fun listenRealTime() {
        // catch sits above flowOn, so upstream errors are logged and end the stream quietly, while
        // the filter and collect run in the caller's context.
        realtimeProvider.listenRealTimeEvents()
            .catch { Timber.e(it) }
            .flowOn(Dispatchers.IO)
            .filterIsInstance<StreamRealTimeEvent.NewGift>()
            .collect {
                withContext(Dispatchers.Main) {
                    val r = it.receivedGift
                    // A gift from the current user is only logged unless it completes a challenge;
                    // any other gift is published below.
                    if (r.sender.id == dataHolder.currentUserId && !r.isChallengeCompleted) {
                        Timber.i("onNewGift() For Current user.")
                    } else {
                        // Only gifts for the watched stream go into the repository list, but gifts
                        // for any stream still reach receivedGift.
                        if (r.gift.streamId == dataHolder.currentStreamId) {
                            val giftsRepository = viewerActions.giftsRepository
                            val list = giftsRepository.receivedGifts.value?.toMutableList() ?: ArrayList()
                            // Inserting at index 0 keeps the newest gift first, and a null list
                            // starts an empty one. postValue may apply after the direct
                            // receivedGift assignment below.
                            list.add(0, r)
                            giftsRepository.receivedGifts.postValue(list)
                        }
                        receivedGift.value = r
                    }
                }
            }
    }

    override suspend fun prepareGiftToSend(gift: StreamGift, magnitudes: Int, uiMode: Int): ReceivedGift {
        // The right side targets the stream from versusConfig, or -1 when there is no config; left
        // and none target the current stream.
        val streamId = when (versusInteractor.versusSideFlow.value) {
            VersusInteractor.VersusUserSide.LEFT -> dataHolder.currentStreamId
            VersusInteractor.VersusUserSide.RIGHT -> versusInteractor.versusConfig?.streamId ?: -1L
            VersusInteractor.VersusUserSide.NONE -> dataHolder.currentStreamId
        }
        val updatedGift = gift.copy(streamId = streamId)
        // first() suspends until currentUserFlow emits a user.
        val sender = LiveStreamUser(
            dataHolder.currentUserFlow.first(),
            false,
            0,
            false,
            0,
            uiMode
        )
        // The timestamp is local device time, and the SENDING status marks the gift as not yet
        // confirmed.
        return StreamReceivedGift(
            updatedGift,
            sender,
            System.currentTimeMillis(),
            ReceivedGift.Status.SENDING,
            magnitudes,
            false,
            false,
            true,
            false,
            "",
            ""
        )
    }

    override fun receivedGiftsLiveData(): LiveData<ReceivedGift> = receivedGift

    /**
     * roundNumber is not used, and the gift always targets the current stream whatever the versus
     * side.
     */
    override suspend fun sendFreeGift(gift: StreamGift, roundNumber: Long) {
        val streamId = dataHolder.currentStreamId
        viewerActions.sendFreeGiftToStream(gift, streamId)
    }

    override suspend fun sendGift(
        gift: StreamGift,
        roundNumber: Long,
        giftSource: StreamGiftSource
    ): Result<GiftSentResponse> {
        return (try {
            // The versus endpoint is also used during opponent search, and it receives the local
            // round counter, not the roundNumber argument.
            val response = if (versusInteractor.isVersusActive || versusInteractor.isVersusOpponentSearching)
                api.sendGiftOnVersus(gift.streamId, gift.id, versusInteractor.localRoundCounter)
            else {
                api.sendGift(gift.streamId, gift.id, giftSource.sourceForBack)
            }
            val err = response.error
            // An error field takes precedence over validation. A response with no error that fails
            // validate() throws, and the catch below turns that into a failure.
            when {
                err != null -> Result.failure(ErrorResponse(err))
                response.validate() -> Result.success(response)
                else -> throw InvalidDataThrowable()
            }
        } catch (t: Throwable) {
            // Any throwable from the api calls becomes a failed Result, so callers never see an
            // exception.
            Result.failure(t)
        })
            .also { theLastResult = it }
    }

}
