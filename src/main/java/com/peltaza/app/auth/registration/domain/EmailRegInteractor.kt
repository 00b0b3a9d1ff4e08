/*
 * Registers a user by email through the auth service and wraps the reply in a Result. A reply that
 * carries an error or fails validation becomes a failure, and any exception thrown on the way is
 * caught and returned as a failure too. On success the auth is saved, the gender filter is passed
 * to the bridge, and the bridge finishes the login. When a failure yields an error response, the
 * caller's callback receives a connection or credentials error. The same Result is returned in
 * every case.
 */
package com.peltaza.app.auth.registration.domain

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.login.domain.IncorrectEmailOrPasswordException
import com.peltaza.app.common.NoConnectionException
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.isConnectionException
import com.peltaza.app.data.remote.AuthService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmailRegInteractor(private val authBridge: AuthBridge, private val authService: AuthService, private val authManager: AuthManager) {

    suspend fun authFromEmail(authCredentials: AuthCredentials.EmailRegistrationCredentials, failed: (ErrorResponse) -> Unit): Result<AuthResponse> {

        val result: Result<AuthResponse> = try {

            val authResponse = authService.emailRegistration(1, authCredentials.email, authCredentials.pwd)

            //Проверка кода и обертки с сервера
            if (authResponse.error != null) Result.failure(ErrorResponse(authResponse.error))
            else if (authResponse.validate()) Result.success(authResponse) else throw InvalidDataThrowable()

        } catch (e: Throwable) {
            // This also catches the InvalidDataThrowable thrown just above, so invalid data
            // becomes an ordinary failure.
            Result.failure(e)
        }

        if (result.isSuccess()) {
            result.getOrNull()?.let { onSuccessAuth(it, authCredentials, failed) }
        }

        result.errorResponseOrNull()?.let { errorResponse ->
            onFailureAuth(errorResponse, failed)
        }

        return result
    }

    private suspend fun onSuccessAuth(authResponse: AuthResponse, authCredentials: AuthCredentials.EmailRegistrationCredentials, failed: (ErrorResponse) -> Unit) {
        authManager.saveAuth(authResponse, AuthType.SIGN_IN)
        // Only the looking_for_gender entry of regData is forwarded. The map is empty when the
        // registration data has no such key.
        val filters = authCredentials.regData.filter { it.key == "looking_for_gender" }
        authBridge.saveFilters(filters.toMutableMap())
        authBridge.onLoginSuccess(authResponse, false, failed)
    }

    // Reports the failure on the main thread, mapped to a connection or credentials error
    private suspend fun onFailureAuth(errorResponse: ErrorResponse, failed: (ErrorResponse) -> Unit) {
        // Every error whose original cause is not a connection problem is reported as incorrect
        // email or password, including server errors and invalid data.
        val origException = if (errorResponse.originalError.isConnectionException()) NoConnectionException else IncorrectEmailOrPasswordException
        withContext(Dispatchers.Main) {
            failed(ErrorResponse.getApiErrorResponse(origException))
        }
    }

}
