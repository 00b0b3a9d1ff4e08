/*
 * Turns the accept request into a single Result: an exception from the call or from reading the
 * body becomes a failure, and otherwise the body string is the success value unless it parses as
 * an error. A missing versus config sends -1 as the id.
 */
package com.peltaza.app.feature.streams.versus

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider

/**
 * Sends a rematch accept to the server and logs the outcome.
 * A body that parses as an [ErrorResponse] with an error is treated as a failure.
 */
internal suspend fun VersusInteractor.sendVersusRematchAccept() {
    runCatching {
        api.sendVersusRematchAccept(
            versusConfig?.versusId ?: -1L,
        ).use { responseBody ->
            runCatching {
                val bodyString = responseBody.string()
                // A parse failure gives null here, so a body that is not error JSON still counts
                // as success.
                val errorResponse = runCatching {
                    GsonProvider.gson.fromJson(bodyString, ErrorResponse::class.java)
                }.getOrNull()

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(bodyString)
                }
            }.getOrElse {
                Result.failure(it)
            }
        }
    }.getOrElse {
        Result.failure(it)
    }.apply {
        getOrNull()?.also {
            AnalyticsLogger.log("User with ${leftStreamerId()} send accept versus rematch to ${rightStreamerId()}")
        }

        errorResponseOrNull()?.also {
            AnalyticsLogger.logException(it.originalError)
        }
    }
}
