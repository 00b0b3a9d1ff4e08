/*
 * Asks the auth service whether an email needs GDPR consent. It returns false at once when
 * agreements are already stored. Otherwise it wraps the call and response validation into a
 * Result, logs any error response, and returns false on every failure.
 */
package com.peltaza.app.auth.login.domain

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable

suspend fun GdprCheckInteractor.checkEmailGdpr(email: String): Boolean {
    // Agreements already stored locally: no consent check needed
    if (!preferencesHelper.getGetGdprAgreement()?.agreements.isNullOrEmpty()) {
        return false
    }

    // runCatching also catches the InvalidDataThrowable thrown here, so a thrown error becomes a
    // failed Result instead of reaching the caller.
    val result = runCatching {
        val response = authService.checkEmailGdpr(email)
        if (response.error != null)
            Result.failure(ErrorResponse(response.error))
        else if (response.validate()) Result.success(response) else throw InvalidDataThrowable()
    }.getOrElse { Result.failure(it) }

    result.errorResponseOrNull()?.let {
        AnalyticsLogger.logException(it.originalError)
    }

    // A failure gives the same false as "no consent needed".
    return result.getOrNull()?.needGdprConsent ?: false
}
