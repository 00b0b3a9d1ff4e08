/*
 * Signs users in through social providers and checks whether an account exists, wrapping each
 * backend reply in a Result. doAuth turns the credential subtype into an AuthSocialRequestModel
 * and calls the login endpoint on the IO dispatcher. It then saves the returned auth through
 * setAuth, using the type mapped by sourceConverter, and either hands off to the bridge or reports
 * to the caller's callback. Both network methods treat a reply the same way: a reply with an error
 * becomes a failure, a reply that fails validate() is thrown and caught as a failure, and any
 * other reply is a success.
 */
package com.peltaza.app.auth.domain

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.data.OpenRegistrationException
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.data.model.pojo.auth.GdprCheckResponse
import com.peltaza.app.data.remote.AuthService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthInteractor(
    private val authService: AuthService,
    private val authBridge: AuthBridge,
    private val authManager: AuthManager
) {

    /**
     * Any throwable from the service call becomes Result.failure instead of escaping, including
     * the one thrown for invalid data.
     */
    suspend fun checkAuthExists(accessToken: String?, userName: String?): Result<GdprCheckResponse> =
        try {
            val response = authService.checkAuthExists(accessToken, userName)
            if (response.error != null) {
                Result.failure(ErrorResponse(response.error))
            } else if (!response.validate()) {
                throw InvalidDataThrowable()
            } else {
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }



    /**
     * The callback receives login errors and also the registration signal. A credential type not
     * matched below returns early, with no request and no callback.
     */
    suspend fun doAuth(credentials: AuthCredentials, callback: (ErrorResponse) -> Unit) {
        val request  = when (credentials) {
            is AuthCredentials.SnapAuthCredentials -> {
                // Snapchat requests carry the display name and use the external id as snapId.
                AuthSocialRequestModel(
                    type = 4,
                    name = credentials.displayName,
                    snapId = credentials.externalId,
                )
            }
            is AuthCredentials.WechatUserCredentials -> {
                AuthSocialRequestModel(type = 6)
            }
            is AuthCredentials.FacebookAuthCredentials -> {
                AuthSocialRequestModel(type = 2, token = credentials.token)
            }
            is AuthCredentials.HuaweiIDCredentials -> {
                AuthSocialRequestModel(type = 8)
            }
            is AuthCredentials.LineAuthCredentials -> {
                AuthSocialRequestModel(type = 9, lineId = credentials.userId, token = credentials.accessToken, name = credentials.displayName)
            }
            else -> return
        }
        val result: Result<AuthResponse> = try {
            withContext(Dispatchers.IO) {
                authService.loginSocial(
                    type = request.type,
                    accessToken = request.token,
                    name = request.name,
                    snapId = request.snapId,
                    lineId = request.lineId,
                    wechatId = request.wechatOpenId,
                    huaweiOpenId = request.huaweiOpenId,
                    huaweiUnionId = request.huaweiUnionId
                )
            }.let {
                // The throw below is caught by the surrounding try, so a reply with invalid data
                // becomes a failure like any error reply.
                if (it.error != null ) {
                    Result.failure(ErrorResponse(it.error))
                } else if (!it.validate()) {
                    throw InvalidDataThrowable()
                } else {
                    Result.success(it)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (result.isSuccess()) {
            // The response is saved before branching, so a registration reply is also stored
            // through authManager.
            result.getOrNull()?.let { response ->
                setAuth(response, source = sourceConverter(request.type))
                if (response.isRegistration) {
                    // A registration reply goes to the callback as an error wrapping
                    // OpenRegistrationException with the original credentials, instead of
                    // completing login.
                    callback(ErrorResponse.getApiErrorResponse(OpenRegistrationException(credentials)))
                } else {
                    authBridge.onLoginSuccess(response, false, callback)
                }
            }
        }

        // This runs after the success branch for every result; whatever error response the result
        // yields goes to the same callback.
        result.errorResponseOrNull()?.let(callback)
    }


    suspend fun setAuth(authResponse: AuthResponse, source: AuthType) {
        // The save runs on the IO dispatcher whatever dispatcher the caller is on.
        withContext(Dispatchers.IO) {
            authManager.saveAuth(authResponse, loginType = source)
        }
    }

    companion object {

        // Maps the numeric social login type sent to the backend to an AuthType
        fun sourceConverter(source: Int): AuthType {
            // For example, LINE credentials send type 9, which maps back here to AuthType.LINE;
            // any unlisted number falls back to SIGN_IN.
            return when (source) {
                2 -> AuthType.FACEBOOK
                7 -> AuthType.PHONE
                9 -> AuthType.LINE
                6 -> AuthType.WECHAT
                4 -> AuthType.SNAPCHAT
                8 -> AuthType.HUAWEI_ID
                else -> AuthType.SIGN_IN
            }
        }
    }
}
