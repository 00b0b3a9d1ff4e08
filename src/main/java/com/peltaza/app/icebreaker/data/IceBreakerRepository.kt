/*
 * Loads ice breaker lists from the API, publishes them through a LiveData and keeps the last
 * successful response for each group (mutual or chat request) in shared preferences. On creation a
 * background coroutine reads both cached responses back into nullable list fields, so reads made
 * right after construction can still see null. Callers hand a cached list to
 * postOrLoadIcebreakers, which either posts it shuffled or falls back to a network fetch that
 * posts and re-caches. The two send methods call the API on the caller's coroutine, then on the IO
 * dispatcher turn the HTTP response into a success or an ErrorResponse failure, reading error JSON
 * from the body or the error body.
 */
package com.peltaza.app.icebreaker.data

import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.feature.icebreakers.remote.IceBreakerService
import com.peltaza.app.feature.icebreakers.remote.IcebreakersResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Ice breaker data repository
 *
 * Contains the ice breaker loading and sending functionality
 */
class IceBreakerRepository(
    val preferencesHelper: PreferencesHelper,
    val apiService: IceBreakerService
) {
    /**
     * Holds whatever the latest path posted: a shuffled cached list or the fetched API list. A
     * successful response without icebreakers posts an empty list.
     */
    val iceBreakersLiveData = MutableLiveData<List<IceBreaker>>()
    /**
     * Set only by the init coroutine from the mutual cache key. It stays null when parsing fails,
     * and a later fetch does not update it.
     */
    var iceBreakerMutualSource: List<IceBreaker>? = null
    var iceBreakerChatRequestSource: List<IceBreaker>? = null

    /**
     * type is the string sent to getIcebreakers. Horizontal and vertical variants send the same
     * value, for example both MUTUAL constants send "mutual". The constant itself, not the string,
     * picks the cache key when a fetch succeeds.
     */
    enum class SourceType(val type: String) {
        MUTUAL_HORIZONTAL("mutual"),
        CHAT_REQUEST_HORIZONTAL("chat_request"),
        MUTUAL_VERTICAL("mutual"),
        CHAT_REQUEST_VERTICAL("chat_request"),
        MUTUAL_FULLSCREEN("mutual_fullscreen")
    }

    init {
        GlobalScope.launch {
            // The inner runCatching logs the stored json together with the Gson failure. The outer
            // one catches errors from reading preferences. Either failure leaves the field null.
            iceBreakerMutualSource = runCatching {
                preferencesHelper.sharedPreferences.getString(KEY_ICE_BREAKERS_MUTUAL_RESPONSE, "")
                    .let { json ->
                        runCatching {
                            GsonProvider.gson.fromJson(json, IcebreakersResponse::class.java)
                        }.getOrElse {
                            AnalyticsLogger.logException(
                                Exception("Unable to parse json = $json", it)
                            )
                            null
                        }
                    }
            }.getOrElse {
                AnalyticsLogger.logException(it)
                null
            }?.icebreakers

            // Same load for the chat-request key, but with a single runCatching, so a parse
            // failure is logged without the json text.
            iceBreakerChatRequestSource = runCatching {
                GsonProvider.gson.fromJson(
                    preferencesHelper.sharedPreferences.getString(
                        KEY_ICE_BREAKERS_REQUEST_RESPONSE, ""
                    ), IcebreakersResponse::class.java
                )
            }.getOrElse {
                AnalyticsLogger.logException(it)
                null
            }?.icebreakers
        }
    }

    /**
     * Loads ice breakers from the API, posts them to liveData and caches the response
     */
    suspend fun fetchIceBreakersFromApi(sourceType: SourceType) {
        // Folds the response's error field, a validation failure and any thrown exception into one
        // Result, so the code below handles every outcome without a try.
        val result: Result<IcebreakersResponse> = try {
            val response = apiService.getIcebreakers(sourceType.type)
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // A failed validate() throws InvalidDataThrowable, which the catch below turns
                // into a failure.
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // Only a success posts and caches. A failure leaves both the LiveData and the preferences
        // as they were.
        if (result.isSuccess()) {
            result.getOrNull()?.let { payload ->
                iceBreakersLiveData.postValue(payload.icebreakers ?: emptyList())

                // The three MUTUAL constants write the mutual key and both CHAT_REQUEST constants
                // write the request key. These are the keys the init block reads on the next
                // construction. apply() writes asynchronously.
                when (sourceType) {
                    SourceType.MUTUAL_HORIZONTAL,
                    SourceType.MUTUAL_VERTICAL,
                    SourceType.MUTUAL_FULLSCREEN -> {
                        preferencesHelper.sharedPreferences.edit()
                            .putString(
                                KEY_ICE_BREAKERS_MUTUAL_RESPONSE,
                                GsonProvider.gson.toJson(payload)
                            )
                            .apply()
                    }

                    SourceType.CHAT_REQUEST_HORIZONTAL,
                    SourceType.CHAT_REQUEST_VERTICAL -> {
                        preferencesHelper.sharedPreferences.edit()
                            .putString(
                                KEY_ICE_BREAKERS_REQUEST_RESPONSE,
                                GsonProvider.gson.toJson(payload)
                            )
                            .apply()
                    }
                }
            }
        }
        // For a failure, logs originalError when errorResponseOrNull yields an error response.
        result.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
    }

    /**
     * Posting or loading new ice breakers
     *
     * @param source mutual or request resource
     * @param sourceType [SourceType] ice breaker source to load
     */
    suspend fun postOrLoadIcebreakers(
        source: List<IceBreaker>,
        sourceType: SourceType
    ) {
        // A non-empty list is posted shuffled with no network call. An empty list triggers a fetch
        // for sourceType, which posts only if it succeeds.
        if (source.isNotEmpty()) {
            iceBreakersLiveData.postValue(source.shuffled())
        } else {
            fetchIceBreakersFromApi(sourceType)
        }
    }

    /**
     * Sends an ice breaker to the server and returns the API response
     *
     * @param id - the ID of the other user
     * @param body - the ice breaker as a String
     * @param sourceType - ice breaker source
     */
    suspend fun sendIceBreaker(
        id: Long,
        body: String,
        sourceType: String
    ): Result<ResponseBody> {
        // The network call runs on the caller's context. Only the response handling below is moved
        // to the IO dispatcher.
        val response =
            apiService.sendIceBreaker(id, body, SocketConnection.randomId, 7, sourceType)
        return withContext(Dispatchers.IO) {
            synchronized(this) {
                if (response.isSuccessful()) {
                    // wrapping body to original type if wrapped to BaseError Model
                    when (val body = response.body()) {
                        is BaseModel -> {
                            body.error
                                ?.let {
                                    Result.failure(ErrorResponse(it))
                                }
                                ?: Result.success(body as ResponseBody)
                        }
                        is ResponseBody -> {
                            val bodyString = body.string()
                            // Body text that parses as ErrorResponse with a non-null error becomes
                            // a failure. Unparseable text or a null error counts as success.
                            runCatching {
                                GsonProvider.gson.fromJson(
                                    bodyString,
                                    ErrorResponse::class.java
                                )
                            }.getOrNull()
                                ?.takeIf { it.error != null }
                                ?.let { Result.failure(it) }
                                ?: Result.success(
                                    ResponseBody.create(body.contentType(), bodyString)
                                )
                        }
                        else -> Result.failure(ErrorResponse.getAppErrorResponse())
                    }
                } else {
                    // Expects an error body shaped like {"error":{"message":"Blocked"}}, which
                    // gives a text error response carrying "Blocked". A missing error body,
                    // invalid JSON or a missing field throws, and the catch returns an API error
                    // response.
                    try {
                        val json = JSONObject(response.errorBody()?.string()!!)
                        val errorText = json.getJSONObject("error").getString("message")
                        val errorObject = json.getJSONObject("error").getString("message")
                        Result.failure(
                            ErrorResponse.getTextErrorResponse(errorObject)
                        )
                    } catch (e: Exception) {
                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    }

    /**
     * Sends a message that starts a chat thread with a mutual
     *
     * @param id - the ID of the other user
     * @param body - the message as a String
     */
    suspend fun sendThreadFromMutual(
        id: Long,
        body: String,
        sourceType: String
    ): Result<ResponseBody> {
        // Same flow as sendIceBreaker, but calls sendThreadFromMutual and passes 1 instead of 7 as
        // the fourth argument.
        val response =
            apiService.sendThreadFromMutual(id, body, SocketConnection.randomId, 1, sourceType)
        return withContext(Dispatchers.IO) {
            synchronized(this) {
                // Success handling matches sendIceBreaker. The body is read into a string and
                // re-wrapped because reading consumes it.
                if (response.isSuccessful()) {
                    // wrapping body to original type if wrapped to BaseError Model
                    when (val body = response.body()) {
                        is BaseModel -> {
                            body.error
                                ?.let {
                                    Result.failure(ErrorResponse(it))
                                }
                                ?: Result.success(body as ResponseBody)
                        }
                        is ResponseBody -> {
                            val bodyString = body.string()
                            runCatching {
                                GsonProvider.gson.fromJson(
                                    bodyString,
                                    ErrorResponse::class.java
                                )
                            }.getOrNull()
                                ?.takeIf { it.error != null }
                                ?.let { Result.failure(it) }
                                ?: Result.success(
                                    ResponseBody.create(body.contentType(), bodyString)
                                )
                        }
                        else -> Result.failure(ErrorResponse.getAppErrorResponse())
                    }
                } else {
                    // On failure, error.message is read from the error body. A missing body,
                    // invalid JSON or a missing field becomes an API error response.
                    try {
                        val json = JSONObject(response.errorBody()?.string()!!)
                        val errorText = json.getJSONObject("error").getString("message")
                        val errorObject = json.getJSONObject("error").getString("message")
                        Result.failure(
                            ErrorResponse.getTextErrorResponse(errorObject)
                        )
                    } catch (e: Exception) {
                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    }

    /**
     * Shared by the writes in fetchIceBreakersFromApi and the reads in init. Changing a value
     * orphans the entries already cached under the old key.
     */
    private companion object {
        const val KEY_ICE_BREAKERS_MUTUAL_RESPONSE = "ice_list_mutual_response"
        const val KEY_ICE_BREAKERS_REQUEST_RESPONSE = "ice_list_request_response"
    }
}
