/*
 * Logs in with ak: fetches an AuthResponse on Dispatchers.IO, wraps it in a Result, then either
 * shows the failure or stores the auth and hands the response to the bridge, whose outcome returns
 * through errorCallback.
 */
package com.peltaza.app.auth.presentation

import com.peltaza.app.auth.AuthType
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AuthPresenter.autoLoginRequest(ak: String) {
    mvpView?.showLoading()

    // A response carrying an error becomes a failure with that error, one failing validate()
    // throws InvalidDataThrowable, and the catch turns any throwable from the request or
    // validation into a failure.
    val result: Result<AuthResponse> = try {
        val akLoginResponse = withContext(Dispatchers.IO) {
            authService.akLogin(ak)
        }

        val error = akLoginResponse.error
        if (error != null) {
            Result.failure(ErrorResponse(error))
        } else if (akLoginResponse.validate()) {
            Result.success(akLoginResponse)
        } else {
            throw InvalidDataThrowable()
        }
    } catch (throwable: Throwable) {
        Result.failure<AuthResponse>(throwable)
    }

    // Only the failure path hides loading here; on success the loading view stays until the
    // bridge's outcome is handled.
    result.errorResponseOrNull()?.also {
        mvpView?.hideLoading()
        mvpView?.showLoginFailed(it)
    }

    if (result.isSuccess()) {
        result.getOrNull()?.also { loginResponse ->

            authInteractor.setAuth(loginResponse, AuthType.SIGN_IN)

            /* Login successful */
            authBridge.onLoginSuccess(
                loginResponse,
                false,
                errorCallback
            )
        }
    }
}
