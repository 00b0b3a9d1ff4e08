/*
 * Phone version of the GDPR consent check. It has the same early return when agreements are
 * stored, the same Result wrapping and the same error logging. The server is queried with the
 * credential's nation code and complete number.
 */
package com.peltaza.app.auth.login.domain

import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable

suspend fun GdprCheckInteractor.checkPhoneGdpr(cred: AuthCredentials.PhoneAuthCredentials): Boolean {
    // Agreements already stored locally: no consent check needed
    if (!preferencesHelper.getGetGdprAgreement()?.agreements.isNullOrEmpty()) {
        return false
    }

    val result = runCatching {
        // The two parts of the phone credential are sent as separate arguments; if validate()
        // fails, the call throws and runCatching turns that into a failure.
        val response = authService.checkPhoneGdpr(cred.nationCode, cred.completeNumber)
        if (response.error != null)
            Result.failure(ErrorResponse(response.error))
        else if (response.validate()) Result.success(response) else throw InvalidDataThrowable()
    }.getOrElse { Result.failure(it) }

    result.errorResponseOrNull()?.let {
        AnalyticsLogger.logException(it.originalError)
    }

    // False covers both "no consent needed" and every failure path, so callers cannot tell them
    // apart.
    return result.getOrNull()?.needGdprConsent ?: false
}
