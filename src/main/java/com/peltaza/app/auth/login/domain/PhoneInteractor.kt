/*
 * Runs phone login: doAuth sends the national code, phone number and verification code to
 * AuthService, wraps the reply in a Result, stores a successful reply through AuthManager and
 * hands it to AuthBridge, while sendSms asks AuthService for the SMS and returns the reply text.
 * In doAuth, errors reach callers both as the returned Result and through the failed callback. The
 * showOnboard flag decides whether a registration reply still goes to AuthBridge or becomes an
 * OpenRegistrationException.
 */
package com.peltaza.app.auth.login.domain

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.data.OpenRegistrationException
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.remote.AuthService

class PhoneInteractor(
    private val authService: AuthService,
    private val authBridge: AuthBridge,
    private val authManager: AuthManager,
    private val showOnboard : Boolean
) {

    suspend fun doAuth(cred: AuthCredentials.PhoneAuthCredentials, failed : (ErrorResponse) -> Unit): Result<AuthResponse> {
        // A reply with an error field, a reply failing validate() and any thrown exception all
        // become failures, checked in that order.
        val result = try {
            val response = authService.authPhone(7, nationalCode = cred.nationCode, phone = cred.completeNumber, verificationCode = cred.verificationCode)
            val error = response.error
            if (error != null) Result.failure(ErrorResponse(error))
            else if (!response.validate()) Result.failure(InvalidDataThrowable())
            else Result.success(response)
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if(result.isSuccess()) result.getOrNull()?.let { response ->
            authManager.saveAuth(response, AuthType.PHONE)
            if(showOnboard) authBridge.onLoginSuccess(response, isSignUp = false, onError = failed)
            else if(response.isRegistration) {
                failed(ErrorResponse.getApiErrorResponse(OpenRegistrationException(cred)))
            } else authBridge.onLoginSuccess(response, isSignUp = false, onError = failed)
        }

        // The callback gets VerifyCodeException instead of the error's own detail, while the
        // returned Result keeps the original error.
        if(result.errorResponseOrNull() != null) failed(ErrorResponse.getApiErrorResponse(VerifyCodeException))
        return result
    }

    suspend fun sendSms(cred: AuthCredentials.PhoneAuthCredentials): Result<String> {
        val body = try {
            authService.sendSms(nationalCode = cred.nationCode, phone = cred.completeNumber)
        } catch (e: Throwable) {
            return Result.failure(e)
        }

        // A failure while closing the body is reported as a failed result too.
        return try {
            try {
                val json = body.string()
                // A body that parses as an ErrorResponse carrying an error is a failure.
                val error = try {
                    // Text that does not parse yields null here, so it counts as success.
                    GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if(error?.error != null) Result.failure(error)
                else Result.success(json)
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                body.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
