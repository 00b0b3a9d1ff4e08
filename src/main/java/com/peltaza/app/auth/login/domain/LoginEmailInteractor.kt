/*
 * Signs in with email and password through the auth service and wraps the response in a Result. On
 * success, the auth data is saved through AuthManager and then AuthBridge is notified. On failure,
 * the error is reduced to either a no-connection error or an incorrect-credentials error and
 * passed to the caller's callback on the main dispatcher.
 */
package com.peltaza.app.auth.login.domain

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.common.NoConnectionException
import com.peltaza.app.common.isConnectionException
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.data.remote.AuthService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginEmailInteractor(
    private val authService: AuthService,
    private val authBridge: AuthBridge,
    private val authManager: AuthManager
) {

    /**
     * failed is used here for request errors and is also passed to authBridge on success.
     */
    suspend fun doEmailLogin(credentials: AuthCredentials.EmailAuthCredentials, failed: (ErrorResponse) -> Unit) {
        val result = runCatching {
            val response = authService.login(credentials.email, credentials.pass)
            if (response.error != null)
                Result.failure(ErrorResponse(response.error))
            else if (response.validate()) Result.success(response) else throw InvalidDataThrowable()
        }.getOrElse { Result.failure(it) }

        if (result.isSuccess()) {
            result.getOrNull()?.let { authResponse ->
                authManager.saveAuth(authResponse, AuthType.SIGN_IN)
                authBridge.onLoginSuccess(authResponse, true, failed)
            }
        }

        result.errorResponseOrNull()?.let { errorResponse ->
            val errorException = if (errorResponse.originalError.isConnectionException()) NoConnectionException else IncorrectEmailOrPasswordException
            // The callback runs on the main dispatcher, and this suspend call waits until it
            // returns.
            withContext(Dispatchers.Main) {
                failed.invoke(ErrorResponse.getApiErrorResponse(errorException))
            }
        }
    }
}
