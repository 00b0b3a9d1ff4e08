/*
 * Wraps KashaService calls in Result values. A response with an error field becomes a failure
 * holding an ErrorResponse. A response that fails validate throws InvalidDataThrowable, and the
 * catch turns that into a failure. Any other exception is caught the same way. getKasha also maps
 * a valid response to Kasha, while getCounters returns the response unchanged.
 */
package com.peltaza.app.kasha.domain

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.data.map.map
import com.peltaza.app.kasha.data.remote.KashaResponse
import com.peltaza.app.kasha.data.support.KashaCounterResponse

class KashaRepository constructor(private val kashaService: KashaService) {

    internal suspend fun getKasha(details: String?): Result<Kasha> {
        // Set only when the service reports an error, so that case can be told apart from
        // exceptions and invalid data.
        var serviceError: ErrorResponse? = null
        val result: Result<KashaResponse> = try {
            val model = kashaService.getKasha(details)
            val error = model.error
            when {
                error != null -> Result.failure(ErrorResponse(error).also { serviceError = it })
                !model.validate() -> throw InvalidDataThrowable()
                else -> Result.success(model)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        val data = result.getOrNull()
        return when {
            // A valid response is mapped to Kasha.
            data?.validate() == true -> Result.success(data.map)
            // Only a service-reported error is returned as a failure; invalid data or a thrown
            // exception becomes notFound and loses its cause.
            serviceError != null -> Result.failure(result.errorResponse())
            else -> Result.notFound()
        }
    }

    suspend fun getCounters(): Result<KashaCounterResponse> {
        return try {
            val model = kashaService.getUserCounter()
            val error = model.error
            when {
                error != null -> Result.failure(ErrorResponse(error))
                // The throw is caught below and becomes a failure carrying InvalidDataThrowable.
                !model.validate() -> throw InvalidDataThrowable()
                else -> Result.success(model)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
