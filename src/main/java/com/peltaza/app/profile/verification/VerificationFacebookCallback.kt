/*
 * Drives Facebook verification for the view model. A cancelled or failed login marks Facebook as
 * not verified, and a successful login sends the current access token to the backend for
 * confirmation. Errors from either the SDK or the backend are queued as an in-app message before
 * the state is reset. Only a confirmed backend reply marks Facebook verified and then rebuilds the
 * screen list through updateVerificationList.
 */
package com.peltaza.app.profile.verification

import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.profile.data.remote.Verification
import org.json.JSONException
import org.json.JSONObject

class VerificationFacebookCallback(private val viewModel: VerificationViewModel) : FacebookCallback<LoginResult> {

    override fun onCancel() {
        // Cancelling only resets the stored state; no message or list update follows.
        viewModel.verificationData =
            viewModel.verificationData.copy(fbVerification = Verification.VerifyState.STATE_NOT_VERIFY)
    }

    override fun onError(error: FacebookException) {

        viewModel.inAppNotificationCenter.addJsonObject(
            try {
                // The text under m falls back to the generic error string when the exception
                // carries none; a JSONException makes the payload passed on null.
                JSONObject().apply {
                    put("type", "message_sent_failed")
                    put("s", 999999999L)
                    put("m", error.message ?: viewModel.getString(R.string.general_error))
                    put("inappShow", true)
                }
            } catch (exc: JSONException) {
                exc.printStackTrace()
                null
            }
        )

        viewModel.verificationData =
            viewModel.verificationData.copy(fbVerification = Verification.VerifyState.STATE_NOT_VERIFY)
    }

    override fun onSuccess(result: LoginResult) {
        val token = AccessToken.getCurrentAccessToken()?.token
        // A missing token is only logged; the confirmation request is still sent with a null
        // token.
        if (token == null) {
            AnalyticsLogger.logException(Exception("Facebook token is null"))
        }
        viewModel.apiService.confirmFacebook(token).enqueue(MiddlewareResponseCallback(object : RequestListener() {
            override fun onFailure(errorResponse: ErrorResponse?) {
                viewModel.inAppNotificationCenter.addJsonObject(
                    try {
                        JSONObject().apply {
                            put("type", "message_sent_failed")
                            put("s", 999999999L)
                            put(
                                "m",
                                errorResponse?.error?.message ?: viewModel.getString(R.string.general_error)
                            )
                            put("inappShow", true)
                        }
                    } catch (exc: JSONException) {
                        exc.printStackTrace()
                        null
                    }
                )

                viewModel.verificationData = viewModel.verificationData.copy(
                    fbVerification = Verification.VerifyState.STATE_NOT_VERIFY
                )
            }

            // The state must be marked verified before updateVerificationList runs, because the
            // list is rebuilt from verificationData.
            override fun onSuccess(response: String) {
                viewModel.verificationData =
                    viewModel.verificationData.copy(fbVerification = Verification.VerifyState.STATE_VERIFY)
                viewModel.updateVerificationList()
            }
        }))
    }
}
