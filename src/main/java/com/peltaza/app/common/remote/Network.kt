/*
 * Helpers for turning failed Results into exceptions and for spotting network-level failures.
 */
package com.peltaza.app.common.remote

import com.peltaza.app.common.data.Result

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

fun Result<*>.maybeThrow() {
    if (isFailure()) {
        val response = errorResponse()
        // An original exception is rethrown as is; otherwise the response is wrapped in
        // HandledServerException.
        response.originalError?.let {
            throw it
        } ?: throw HandledServerException(response)
    }
}

/**
 * A null receiver yields false.
 */
fun Throwable?.isConnectionException(): Boolean {
    return when (this) {
        is SocketException -> true
        is SocketTimeoutException -> true
        is TimeoutException -> true
        is UnknownHostException -> true
        else -> false
    }
}
