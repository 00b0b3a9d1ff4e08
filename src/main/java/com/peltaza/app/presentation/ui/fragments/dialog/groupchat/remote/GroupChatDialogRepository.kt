/*
 * Fetches the group chat list through ApiService and turns the outcome into a Result of
 * GroupChatDialogResponse or ErrorResponse. The request runs first; an IOException returns a
 * failure straight away. The rest runs on Dispatchers.IO. A 2xx response with a body is a failure
 * only when that body carries an error field, and is a success otherwise. A non-2xx response
 * yields the message read from its JSON error body.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat.remote

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.remote.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import java.io.IOException

class GroupChatDialogRepository(
    val api: ApiService
) {
    /**
     * lastTs is passed unchanged to getGroupChatList, null included.
     */
    suspend fun getChats(lastTs: Long?): Result<GroupChatDialogResponse> {
        val response = try {
            // The request is executed here, before the switch to Dispatchers.IO below, so it runs
            // on the caller's dispatcher.
            api.getGroupChatList(lastTs).execute()
        } catch (e: IOException) {
            // Only IOException is caught at this point; the early return skips all response
            // handling.
            return Result.failure(ErrorResponse.getApiErrorResponse(e))
        }
        return withContext(Dispatchers.IO) {
            synchronized(this) {
                // isSuccessful holds for 2xx status codes only.
                return@withContext when (response.isSuccessful) {
                    true -> {
                        when (val baseResponse = response.body()) {
                            is BaseModel -> {
                                // A 2xx body can still report an error, and that case becomes a
                                // failure.
                                if (baseResponse.error != null) {
                                    Result.failure(ErrorResponse(baseResponse.error))
                                } else {
                                    Result.success(baseResponse as GroupChatDialogResponse)
                                }
                            }
                            is ResponseBody -> {
                                // string() consumes the body, so the text is wrapped again below
                                // with the original content type.
                                val responseString = baseResponse.string()
                                val errorResponse = runCatching {
                                    GsonProvider.gson.fromJson(responseString, ErrorResponse::class.java)
                                }.getOrNull() // parse failures are silently ignored
                                // Failure happens only when the text parses into an ErrorResponse
                                // whose error is non-null; a parse failure, or an error of null,
                                // falls through to success.
                                if (errorResponse?.error != null) {
                                    Result.failure(errorResponse)
                                } else {
                                    Result.success(
                                        responseString.toResponseBody(
                                            baseResponse.contentType()
                                        ) as GroupChatDialogResponse
                                    )
                                }
                            }
                            else -> Result.failure(ErrorResponse.getAppErrorResponse())
                        }
                    }
                    else -> {
                        return@withContext try {
                            // The error body is expected to look like {"error":{"message":...}},
                            // and the message text becomes the failure.
                            val s = response.errorBody()!!.string()
                            val jObjError = JSONObject(s)
                            Result.failure(
                                ErrorResponse.getTextErrorResponse(
                                    jObjError.getJSONObject("error").getString("message")
                                )
                            )
                        } catch (e: Exception) {
                            // A null error body, invalid JSON or a missing "error" or "message"
                            // key all end here as an API error built from the exception.
                            Result.failure(ErrorResponse.getApiErrorResponse(e))
                        }
                    }
                }
            }
        }
    }
}
