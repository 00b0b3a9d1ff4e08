/*
 * Completes a login from an AuthResponse already in hand: shows loading, stores the auth on
 * Dispatchers.IO, then lets the bridge route through errorCallback.
 */
package com.peltaza.app.auth.presentation

import com.peltaza.app.auth.AuthType
import com.peltaza.app.common.auth.AuthResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AuthPresenter.autoLoginBlock(response: AuthResponse) {
    mvpView?.showLoading()


    withContext(Dispatchers.IO) {
        authInteractor.setAuth(response, AuthType.SIGN_IN)
    }

    authBridge.onLoginSuccess(response, false, errorCallback)
}
