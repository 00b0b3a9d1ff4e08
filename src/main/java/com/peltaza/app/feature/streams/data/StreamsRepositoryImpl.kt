/*
 * Fetches live-stream data from the LiveStreamApi and turns the responses into app entities. Four
 * methods run their call through runSuspendCatching and return a failure built from
 * errorResponse() when the call failed. Otherwise they cast the response to its concrete type and
 * map it. The two viewer loaders return their value directly, so any exception from the API
 * reaches the caller, while loadStreams logs errors and falls back to an empty list. The class
 * keeps no state beyond the api reference.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamPromoFeature
import com.peltaza.app.feature.streams.entity.StreamViewersAndStatInfo
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.response.DiamondsIntroResponse
import com.peltaza.app.feature.streams.remote.response.FollowLiveStreamUserResponse
import com.peltaza.app.feature.streams.remote.response.StreamResponse
import com.peltaza.app.feature.streams.remote.response.TrendingStreamsResponse

import timber.log.Timber

class StreamsRepositoryImpl(
  val api: LiveStreamApi
) : StreamsRepository {

  // Wraps an API call: a server error or invalid data becomes a failure, as does any thrown exception.
  private inline fun <T : BaseModel> runSuspendCatching(block: () -> T): Result<T> {
    // Because the function is inline, the block runs inside the calling suspend function, so it
    // may call suspend API methods.
    return try {
      val response = block()
      val error = response.error
      if (error != null) {
        Result.failure(ErrorResponse(error))
      } else {
        if (!response.validate()) {
          // This is thrown inside the try, so the catch below turns it into a failure like any
          // other exception.
          throw InvalidDataThrowable()
        }
        Result.success(response)
      }
    } catch (e: Throwable) {
      Result.failure(e)
    }
  }

  override suspend fun followUser(username: String, userId: Long, accessToken: String): Result<Boolean> {
    val result = runSuspendCatching {
      api.followUser(username, userId, accessToken)
    }
    return if (result.isFailure()) {
      Result.failure(result.errorResponse())
    } else {
      // On success the response is validated again, cast to FollowLiveStreamUserResponse, and its
      // success flag is returned. If that chain yields null, a response carrying an error gives an
      // error failure and any other response gives InvalidDataThrowable.
      result.getOrNull()
        ?.takeIf { it.validate() }
        ?.let { Result.success((it as FollowLiveStreamUserResponse).success) }
        ?: if (result.getOrNull()?.error != null) {
          Result.failure(result.errorResponse())
        } else {
          Result.failure(InvalidDataThrowable())
        }
    }
  }

  override suspend fun loadActiveViewersByStreamId(streamId: Long): StreamViewersAndStatInfo {
    Timber.d("loadStreamViewersWithVersus() called with: stream = $streamId")
    // Always passes true, whereas loadStreamViewers chooses the flag from the stream's status.
    val viewers = api.loadViewers(streamId, true)
    return viewers.toUi()
  }

  override suspend fun loadDiamondsIntroPromo(): Result<StreamPromoFeature> {
    val result = runSuspendCatching {
      api.loadStreamDimondsPromo()
    }
    return if (result.isFailure()) {
      Result.failure(result.errorResponse())
    } else {
      result.getOrNull()
        ?.takeIf { it.validate() }
        ?.let {
          val response = it as DiamondsIntroResponse
          val feature = StreamPromoFeature()
          feature.showDiamondsIntro = response.showDiamondsIntro
          // The promo items are converted with toUi, and the intro flag is copied unchanged from
          // the response.
          feature.listStreamFeature = response.items.toUi()
          Result.success(feature)
        }
        ?: if (result.getOrNull()?.error != null) {
          Result.failure(result.errorResponse())
        } else {
          Result.failure(InvalidDataThrowable())
        }
    }
  }

  override suspend fun loadStreamById(id: Long): Result<StreamInfo> {
    val result = runSuspendCatching {
      api.getById(id)
    }
    return if (result.isFailure()) {
      Result.failure(result.errorResponse())
    } else {
      // Follows the same chain as followUser, except the StreamResponse is converted with toUi
      // before being wrapped in a success.
      result.getOrNull()
        ?.takeIf { it.validate() }
        ?.let { (it as StreamResponse).toUi() }?.let { Result.success(it) }
        ?: if (result.getOrNull()?.error != null) {
          Result.failure(result.errorResponse())
        } else {
          Result.failure(InvalidDataThrowable())
        }
    }
  }

  override suspend fun loadStreamViewers(stream: StreamInfo): StreamViewersAndStatInfo {
    Timber.d("loadStreamViewers() called with: stream = $stream")
    // Example: a FINISHED stream passes false, and a stream in any other status passes true.
    val all = stream.status != StreamInfo.STATUS.FINISHED
    val viewers = api.loadViewers(stream.id, all)
    return viewers.toUi()
  }

  override suspend fun loadStreams(): List<StreamInfo> {
    return runCatching {
      // mapNotNull drops any stream whose conversion gives null.
      api.loadAllStreams().mapNotNull { stream -> stream.toUi() }
    }.onFailure {
      // Any exception is logged and then replaced by an empty list, so callers see a failure the
      // same way as having no streams.
      AnalyticsLogger.logException(it)
    }.getOrDefault(emptyList())
  }

  override suspend fun loadTrendingStreams(page: Int, pageSize: Int): Result<List<StreamInfo>> {
    val result = runSuspendCatching {
      api.loadTrendingStreams(page, pageSize)
    }
    return if (result.isFailure()) {
      Result.failure(result.errorResponse())
    } else {
      result.getOrNull()
        ?.takeIf { it.validate() }
        ?.let {
          // A null items list becomes an empty list rather than a failure.
          val items = (it as TrendingStreamsResponse).items?.mapNotNull { stream -> stream.toUi() } ?: ArrayList()
          Result.success(items)
        }
        ?: if (result.getOrNull()?.error != null) {
          Result.failure(result.errorResponse())
        } else {
          Result.failure(InvalidDataThrowable())
        }
    }
  }
}
