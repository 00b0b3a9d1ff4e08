/*
 * Requests viewer invites from the API, reads the body as text and wraps it in a Result, counting
 * a parsable error payload as a failure. On success it logs and runs the callback on the main
 * dispatcher, and any error response the result yields has its original error logged.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

class SendInvitesWork(private val model: LiveStreamViewModel, private val onSucces: () -> Unit) {
	suspend fun run() {
		val result: Result<String> = try {
			val body = model.api.sendViewersInvites()
			try {
				try {
					val str = body.string()
					// A body that parses as an error response counts as a failure
					val errorResponse = try {
						GsonProvider.gson.fromJson(str, ErrorResponse::class.java)
					} catch (e: Throwable) {
						null
					}
					if (errorResponse?.error != null) {
						Result.failure(errorResponse)
					} else {
						Result.success(str)
					}
				} catch (e: Throwable) {
					Result.failure(e)
				}
			} finally {
				// Closes the body whether reading and parsing succeeded or threw.
				body.close()
			}
		} catch (e: Throwable) {
			// Catches failures of the API call itself.
			Result.failure(e)
		}

		if (result.isSuccess()) {
			result.getOrNull()?.let {
				AnalyticsLogger.log("stream invites sent")
				withContext(Main) {
					onSucces()
				}
			}
		}

		result.errorResponseOrNull()?.let { er ->
			AnalyticsLogger.logException(er.originalError)
		}
	}
}
