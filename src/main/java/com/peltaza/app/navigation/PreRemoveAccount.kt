/*
 * Fetches account pre-removal data from the user API and maps the HTTP outcome to a Result of
 * DeleteResponse. A successful body is checked for an embedded error, either on a parsed BaseModel
 * or by reading a raw body as an ErrorResponse. An HTTP error status is read as JSON to pull out
 * its error message. Any exception thrown along the way is logged and returned as a failure
 * instead of propagating to the caller.
 */
package com.peltaza.app.navigation

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import org.json.JSONObject

suspend fun MainNavigationViewModel.preRemoveAccount(): Result<DeleteResponse> {
    return try {
        val response = userApi.getPreRemove("pageview_account").execute()

        // Parse the response on the IO dispatcher, turning API errors into failures
        withContext(Dispatchers.IO) {
            synchronized(this) {
                if (response.isSuccessful) {
                    when (val body: Any? = response.body()) {
                        is BaseModel -> {
                            // A parsed model carrying a non-null error becomes a failure even
                            // though the HTTP status was successful.
                            if (body.error != null) {
                                Result.failure(ErrorResponse(body.error))
                            } else {
                                Result.success(body as DeleteResponse)
                            }
                        }
                        is ResponseBody -> {
                            // The body stream can be read only once, so the text is kept here and
                            // reused to rebuild the body below.
                            val string = body.string()
                            // Text that does not parse as error JSON yields null here and is then
                            // treated as a success.
                            val errorResponse = try {
                                GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                            } catch (e: Throwable) {
                                null
                            }
                            if (errorResponse?.error != null) {
                                Result.failure(errorResponse)
                            } else {
                                Result.success(ResponseBody.create(body.contentType(), string) as DeleteResponse)
                            }
                        }
                        else -> Result.failure(ErrorResponse.getAppErrorResponse())
                    }
                } else {
                    try {
                        // Expects JSON shaped like {"error":{"message":"..."}}; a missing error
                        // body, invalid JSON or absent keys all land in the catch below as an API
                        // error.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        jObjError.getJSONObject("error").getString("message")
                        Result.failure(
                            ErrorResponse.getTextErrorResponse(jObjError.getJSONObject("error").getString("message"))
                        )
                    } catch (e: Exception) {
                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    } catch (e: Throwable) {
        AnalyticsLogger.logException(e)
        Result.failure(e)
    }
}
