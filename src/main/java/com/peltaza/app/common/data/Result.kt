/*
 * Holds either a value or an ErrorResponse, with factories for success, failure and an empty
 * notFound case. Callers check isSuccess or isFailure, then read with get, getOrNull or getOrElse.
 */
package com.peltaza.app.common.data

import androidx.annotation.Keep
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.HandledServerException
import java.io.Serializable

@Keep
class Result<out T : Any>(private val value: T? = null, private val error: ErrorResponse? = null) :
    Serializable {
    companion object {
        fun <T : Any> success(value: T): Result<T> = Result(value, null)
        /**
         * A null error still yields a failure using the app error response, so this never produces
         * the notFound shape.
         */
        fun <T : Any> failure(error: ErrorResponse?): Result<T> =
            error?.let { Result(null, it) } ?: Result(null, ErrorResponse.getAppErrorResponse())

        fun <T : Any> failure(exception: Throwable): Result<T> =
            Result(null, ErrorResponse.getApiErrorResponse(exception))

        /** Neither a value nor an error: nothing was there to return. */
        fun <T : Any> notFound(): Result<T> = Result(null, null)
    }

    /**
     * Rethrows the stored original throwable if there is one, otherwise wraps the error in
     * HandledServerException. A notFound result is neither success nor failure, so it skips the
     * throw branch and ends in IllegalStateException.
     */
    fun get(): T {
        if (isFailure()) errorResponse().originalError
            ?.let { throw it }
            ?: throw HandledServerException(errorResponse())
        return value ?: throw IllegalStateException("Value can't be null.")
    }

    fun getOrNull() = value
    /**
     * The fallback receives the error, or null for notFound.
     */
    fun getOrElse(failure: (ErrorResponse?) -> @UnsafeVariance T): T = getOrNull() ?: failure(errorResponseOrNull())
    fun isSuccess() = value != null && error == null
    fun isFailure() = value == null && error != null
    fun errorResponse() = error ?: throw IllegalStateException("Error can't be null.")
    fun errorResponseOrNull() = error
    fun throwableOrNull() = error?.originalError
}
