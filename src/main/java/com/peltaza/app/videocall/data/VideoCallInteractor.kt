package com.peltaza.app.videocall.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.videocall.VideoCallActionSender
import com.peltaza.app.videocall.entity.Receiver
import com.peltaza.app.videocall.remote.VideoActionRequest
import com.peltaza.app.videocall.remote.VideoCallApi
import timber.log.Timber
import java.util.UUID

internal class VideoCallInteractor(
  private val api: VideoCallApi,
  val receiver: Receiver
) : VideoCallActionSender {
  /**
   * Computed once per interactor, so a generated channel id stays the same across later reads.
   */
  val channelId by lazy { receiver.channelId ?: UUID.randomUUID().toString() }

  suspend fun channelExists(): Boolean {
    // Any exception from sendAction, including an error body, counts as not existing.
    return runCatching { sendAction(receiver.toRequest("verify")) }.isSuccess
  }

  suspend fun onCancel() {
    sendAction(receiver.toRequest("cancel"))
  }

  fun Receiver.toRequest(action: String): Map<String, String> = VideoActionRequest(
    action, userId,
    channelId, null
  ).toMap()

  override suspend fun sendAction(request: Map<String, String>?) {
    Timber.d("sendAction() called with: request = $request")
    // A null request is a no-op: nothing is sent and nothing is thrown.
    if (request == null) return
    val result = try {
      api.sendVideoCallAction(request).use { body ->
        try {
          val string = body.string()
          // A body that parses as an error response with an error set counts as a failure
          val response = try {
            GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
          } catch (e: Throwable) {
            null
          }
          if (response != null && response.error != null) Result.failure(response) else Result.success(string)
        } catch (e: Throwable) {
          Result.failure(e)
        }
      }
    } catch (e: Throwable) {
      Result.failure(e)
    }
    result.maybeThrow()
  }
}
