/*
 * Fetches stream icebreakers once per repository instance and gives every caller the same list.
 * The first call starts the request in async and stores the Deferred, turns the response into a
 * Result, keeps entries that have a question, logs any error and falls back to an empty list;
 * later calls just await the stored Deferred.
 */
package com.peltaza.app.feature.icebreakers

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feature.icebreakers.remote.IceBreakerService
import com.peltaza.app.feature.icebreakers.remote.IcebreakersResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class StreamIcebreakersRepository(private val apiService: IceBreakerService) {
    /**
     * Once set this is never cleared, so an empty list from a failed load is returned again
     * without a new request.
     */
    private var icebreakersListDeferred: Deferred<List<IceBreakerListItem.IceBreaker>>? = null
    suspend fun loadIceBreakers(): List<IceBreakerListItem.IceBreaker> {
        // coroutineScope returns only after the async child finishes, so the first caller waits
        // here for the whole network call.
        if (icebreakersListDeferred == null) coroutineScope {
            icebreakersListDeferred = async {
                // Exceptions from the call or from validation become a failed Result instead of
                // escaping.
                val apiResult = runCatching {
                    apiService.loadStreamIcebreakers().let { model ->
                        model.error?.let {
                            // A response carrying an error field fails even if its other fields
                            // parsed.
                            Result.failure(ErrorResponse(it))
                        } ?: run {
                            if (!model.validate()) throw InvalidDataThrowable()
                            Result.success(model)
                        }
                    }
                }.getOrElse { throwable ->
                    Result.failure(throwable)
                }
                val listResult = if (apiResult.isFailure()) {
                    Result.failure(apiResult.errorResponse())
                } else {
                    val model: BaseModel? = apiResult.getOrNull()
                    if (model != null && model.validate()) {
                        // Entries without a question are skipped
                        Result.success((model as IcebreakersResponse).icebreakers.orEmpty().filter {
                            it.question != null
                        }.map { iceBreaker ->
                            IceBreakerListItem.IceBreaker(iceBreaker.id, iceBreaker.question ?: "")
                        })
                    } else if (model?.error != null) {
                        Result.failure(apiResult.errorResponse())
                    } else {
                        Result.notFound()
                    }
                }
                // Only the error is logged, and any failure ends as an empty list.
                listResult.apply {
                    errorResponseOrNull()?.let {
                        AnalyticsLogger.logException(it.originalError)
                    }
                }.getOrElse {
                    emptyList()
                }
            }
        }
        return icebreakersListDeferred?.await() ?: emptyList()
    }
}
