/*
 * Loads a stream's received gifts and the monetization gift bar from the stream gifts API, turning
 * an error field, failed validation or a thrown exception into a failed Result that is only
 * logged. Received gifts are posted to LiveData. Bar gifts become bar items, optionally headed by
 * a random low-level free gift drawn from the gifts database, and are pushed through a StateFlow.
 * The bar is rebuilt each time the free-gift availability flow changes.
 */
package com.peltaza.app.feature.streams.gifts.data

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.feature.streams.gifts.remote.StreamGiftsApi
import com.peltaza.app.feature.streams.gifts.remote.response.ReceivedGiftResponse
import com.peltaza.app.feature.streams.gifts.toUI
import com.peltaza.app.gifts.data.GiftsRepository
import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.gifts.entity.GiftBarItem
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.toUI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

class StreamGiftsRepository(
  internal val api: StreamGiftsApi,
  private val giftsRepository: GiftsRepository,
) {

  val gifts = MutableLiveData<List<StreamGift>>(emptyList())

  /** Items of the gift bar, emitted only when the server returned bar gifts */
  val barGiftsEmitter = MutableStateFlow<List<GiftBarItem>>(emptyList())

  val receivedGifts = MutableLiveData<List<StreamReceivedGift>>()

  val freeGiftAvailabilityEmitter: MutableStateFlow<FreeGift> =
    MutableStateFlow(FreeGift.NotAvailable)

  /**
   * Mutates and returns the same list. It comes back unchanged for any FreeGift other than Random,
   * or when fewer than three gifts are stored.
   */
  private suspend fun withFreeGift(
    list: MutableList<GiftBarItem>,
    it: FreeGift,
  ): MutableList<GiftBarItem> {

    // Only a random free gift is put in front of the bar
    if (it is FreeGift.Available.Random) {
      getFreeGift()?.let { gift ->
        list.add(0, GiftBarItem(gift, it))
      }
    }
    return list
  }

  /**
   * @return a random gift
   * from 3 lowest level gifts, or null if there are fewer than 3 gifts
   */
  suspend fun getFreeGift(): StreamGift? {
    // Flattens the gifts of every stored group into one list before ranking them.
    val all = ArrayList<StreamGift>()

    giftsRepository.dao.getAllGifts().forEach {
      all.addAll(it.gifts)
    }

    if (all.size < 3) {
      return null
    }

    // Orders by level, then price. For example, (level 1, price 10), (1, 5), (2, 1), (3, 0) yields
    // (1, 5), (1, 10), (2, 1) as the three candidates.
    val lowest = all
      .sortedWith(compareBy(StreamGift::level, StreamGift::price))

    return lowest.take(3).random()
  }

  suspend fun refreshGiftsForStream(
    streamId: Long,
  ) {
    val result = try {
      val result = api.loadGiftsForStream(streamId)
      // An error field means failure even if the payload would validate. A validation failure is
      // thrown so that the catch below also turns it into a failure.
      if (result.error != null) {
        Result.failure(ErrorResponse(result.error))
      } else if (!result.validate()) {
        throw InvalidDataThrowable()
      } else {
        Result.success(result)
      }
    } catch (e: Throwable) {
      Result.failure(e)
    }
    if (result.isSuccess()) {
      val res = result.get()
      // A null gift list posts an empty list, and entries that toUI cannot convert are dropped.
      receivedGifts.postValue(res.gifts?.mapNotNull(ReceivedGiftResponse::toUI) ?: emptyList())
    }else{
      Timber.e("refreshGiftsForStream ${streamId} was failed! ${result.errorResponseOrNull()}")
    }
  }

  suspend fun refreshMonetization(streamId: Long) {

    // Placeholders appear only when nothing is held yet, so gifts already shown stay visible
    // during a reload.
    if (gifts.value.isNullOrEmpty()) {
      // Заглушка на время загрузки
      gifts.postValue(List(6) { StreamGift.DUMMY })
    }

    val result = try {
      val result = api.loadMonetizationInfo()
      if (result.error != null) {
        Result.failure(ErrorResponse(result.error))
      } else if (!result.validate()) {
        throw InvalidDataThrowable()
      } else {
        Result.success(result)
      }
    } catch (e: Throwable) {
      Result.failure(e)
    }

    if (result.isSuccess()) {
      val res = result.getOrNull()

      if (res != null) {
        val listGifts = res.barGifts ?: emptyList()
        val showFromBack = listGifts.isNotEmpty()

        // Stores true only when the server sent a non-empty bar list.
        StreamPrefs.sharedPreferences.edit {
          putBoolean("streamGiftBar", showFromBack)
        }

        // Collecting a StateFlow never completes, so the call stays suspended here. A newer
        // free-gift value cancels an unfinished rebuild and starts a fresh one from the same
        // server list.
        freeGiftAvailabilityEmitter.collectLatest { freeGift ->
          val barItems = withFreeGift(
            listGifts
              .mapNotNull { dto -> dto.toUI(streamId, -1L) }
              .map { gift ->
                GiftBarItem(
                  streamGift = gift,
                )
              }
              .toMutableList(),
            freeGift,
          )

          if (showFromBack) {
            barGiftsEmitter.emit(value = barItems)
          }
        }
      }
    }

    // Logs the original error behind a failed load.
    result.errorResponseOrNull()?.let { error ->
      Timber.e(error.originalError)
    }
  }

}
