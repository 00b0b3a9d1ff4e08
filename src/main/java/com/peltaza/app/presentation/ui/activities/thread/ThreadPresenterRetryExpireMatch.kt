/*
 * Asks the server to expire the thread user's match and calls the given block only when the reply
 * holds no error. It returns at once when there is no thread user. The body is read inside use, so
 * it is closed afterwards. Any exception thrown by the call or while reading is turned into a
 * failure Result instead of being rethrown.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider

suspend fun ThreadPresenter.retryExpireMatch(successExtendExpiredMatchBlock: () -> Unit) {
  val profileToExpire = threadUser ?: return
  val result: Result<String> = try {
    expireMatchApi.expireMatch(profileToExpire.id).use { responseBody ->
      try {
        val resultBody = responseBody.string()
        // A body that doesn't parse as an error response counts as success
        val errorResponse = try {
          GsonProvider.gson.fromJson(resultBody, ErrorResponse::class.java)
        } catch (e: Throwable) {
          null
        }
        // Only a parsed error field marks failure; a reply that parses as an ErrorResponse without
        // one is treated as success.
        if (errorResponse?.error != null) {
          Result.failure(errorResponse)
        } else {
          Result.success(resultBody)
        }
      } catch (e: Throwable) {
        Result.failure(e)
      }
    }
  } catch (e: Throwable) {
    Result.failure(e)
  }
  if (result.isSuccess()) {
    // getOrNull yields the body string, so the block runs for every successful reply.
    result.getOrNull()?.let { successExtendExpiredMatchBlock() }
  }
  result.errorResponseOrNull()
}
