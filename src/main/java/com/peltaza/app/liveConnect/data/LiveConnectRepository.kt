/*
 * Wraps each LiveConnect endpoint of the api in one suspend call that turns the server reply into
 * a Result and then unwraps it for the caller. Calls that return a raw body read it as text and
 * try to parse it as an ErrorResponse with the shared Gson instance. They fail only when that
 * parse gives a non-null error field, so any other text counts as success, even text that is not
 * JSON. Typed replies such as filters and prime time fail on their own error field or when
 * validate() returns false. Network and parse exceptions are caught into the same Result, so every
 * path ends at get(), getOrNull() or maybeThrow().
 */
package com.peltaza.app.liveconnect.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.liveconnect.entity.LiveConnectFilterItemEntity
import com.peltaza.app.liveconnect.remote.LiveConnectApi
import com.peltaza.app.liveconnect.remote.response.LiveConnectFiltersResponse
import com.peltaza.app.liveconnect.remote.response.LiveConnectPrimeTimeResponse
import timber.log.Timber

/**
 * Holds no state besides the api, so nothing in this class ties its calls to an order.
 */
class LiveConnectRepository(
    val api: LiveConnectApi
) {
    /**
     * Returns the raw reply text on success; what the caller gets on failure is decided by
     * Result.get().
     */
    suspend fun startLiveConnect(): String {
        val callResult: Result<String> = try {
            // use closes the body when the block ends, even if string() throws; the catch below
            // then turns that exception into a failure.
            api.startLiveConnect().use { responseBody ->
                val response = responseBody.string()

                // runCatching stops a body that is not a JSON object from throwing, and getOrNull
                // then gives null, so that reply is treated as success. For example, a body with
                // its error field set fails, while {"id":5} succeeds with the whole text.
                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                // The parsed ErrorResponse itself becomes the failure, so the caller gets the
                // server's error object rather than the raw text.
                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        return callResult.get()
    }

    /**
     * Follows the same read, parse and wrap path as startLiveConnect for the given gameId; only
     * the debug log and the endpoint differ.
     */
    suspend fun finishLiveConnect(gameId: Int): String {
        Timber.d("finishLiveConnect() called with: gameId = $gameId")
        val callResult: Result<String> = try {
            api.finishLiveConnect(gameId).use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        return callResult.get()
    }

    /**
     * Passes gameId and result to the server unchanged and returns the reply text under the same
     * error rules.
     */
    suspend fun resultLiveConnect(gameId: Int, result: Int): String {
        Timber.d("resultLiveConnect() called with: gameId = $gameId, result = $result")
        val callResult: Result<String> = try {
            api.resultLiveConnect(gameId, result).use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        return callResult.get()
    }

    /**
     * Uses the same body handling as finishLiveConnect, sent to the skip endpoint.
     */
    suspend fun skipLiveConnect(gameId: Int): String {
        Timber.d("skipLiveConnect() called with: gameId = $gameId")
        val callResult: Result<String> = try {
            api.skipLiveConnect(gameId).use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        return callResult.get()
    }

    /**
     * The endpoint is chosen before the body is read, so both branches share one error check; any
     * gameId other than -1, including other negative values, goes to leaveLiveConnect.
     */
    suspend fun leaveLiveConnect(gameId: Int): String {
        val callResult: Result<String> = try {
            // A gameId of -1 stops the search instead of leaving a game
            (if (gameId == -1) {
                api.stopSearching()
            } else {
                api.leaveLiveConnect(gameId)
            }).use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        return callResult.get()
    }

    /**
     * Returns null when the call fails, when validation fails, or when filters or gender is
     * missing; an empty gender list gives an empty list.
     */
    suspend fun liveConnectFilters(): List<LiveConnectFilterItemEntity>? {
        val callResult: Result<LiveConnectFiltersResponse> = try {
            val response = api.liveConnectFilters()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // Throwing here sends an invalid reply through the same catch as a network error,
                // so both end as a failure.
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Failures are dropped rather than rethrown. For example, gender entries with values 1 and
        // 2 give two entities with ids 1 and 2.
        return callResult
            .getOrNull()
            ?.takeIf { it.validate() }
            ?.let { response ->
                response.filters?.gender?.map {
                    // Only the gender values are mapped. Each entry gets an empty title and starts
                    // selected.
                    LiveConnectFilterItemEntity(
                        id = it.value,
                        title = "",
                        isSelected = true
                    )
                }
            }
    }

    /**
     * Returns nothing on success; maybeThrow on the Result decides whether a failure reaches the
     * caller.
     */
    suspend fun reportUser(userId: Long, reason: Int) {
        val callResult: Result<String> = try {
            api.reportUser(userId, reason).use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // The reply text is not used here; only whether the Result is a success or a failure
        // matters.
        callResult.maybeThrow()
    }

    /**
     * Handles the reset reply the same way as reportUser: the text is read and checked for an
     * error, then discarded.
     */
    suspend fun resetFilters() {
        val callResult: Result<String> = try {
            api.resetLiveConnectFilters().use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        callResult.maybeThrow()
    }

    /**
     * Reports true whenever the call fails, validation fails or primeTime is null, so an
     * unreachable server reads as prime time.
     */
    suspend fun liveConnectInPrimeTime(): Boolean {
        val callResult: Result<LiveConnectPrimeTimeResponse> = try {
            val response = api.liveConnectInPrimeTime()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // For example, a reply whose primeTime is false gives false; a thrown network error gives
        // true.
        return callResult.getOrNull()?.primeTime ?: true
    }

    /**
     * Sends filterIds as given, with no check for duplicates or an empty list; an error reply is
     * handed to maybeThrow like the other write calls.
     */
    suspend fun updateLiveConnectFilters(filterIds: List<Int>) {
        val callResult: Result<String> = try {
            api.updateLiveConnectFilters(filterIds).use { responseBody ->
                val response = responseBody.string()

                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(response)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        callResult.maybeThrow()
    }
}
