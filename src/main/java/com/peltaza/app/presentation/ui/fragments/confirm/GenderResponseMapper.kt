/*
 * Turns a Retrofit response from the gender update into a Result. A response with a successful
 * HTTP status still counts as a failure if its body parses to an ErrorResponse whose error is set.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

internal class GenderResponseMapper(private val response: Response<*>) {
    fun map(scope: CoroutineScope): Result<Any> {
        // Locks on the scope object, so mappings that share one scope run one at a time.
        synchronized(scope) {
            return if (response.isSuccessful) {
                // The cast expects a raw ResponseBody. string() consumes the body, so it is read
                // once and the text is reused. A null body becomes "".
                val responseBody = (response.body() as ResponseBody?)?.string().orEmpty()
                val errorResponse = try {
                    GsonProvider.gson.fromJson(responseBody, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(responseBody)
                }
            } else {
                try {
                    // A missing error body makes !! throw, and that lands in the catch below, as
                    // does a JSON body without error.message.
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    val errorMessage = jsonObject.getJSONObject("error")
                        .getString("message")
                    Result.failure(ErrorResponse.getTextErrorResponse(errorMessage))
                } catch (ex: Exception) {
                    Result.failure(ErrorResponse.getApiErrorResponse(ex))
                }
            }
        }
    }
}
