/*
 * Receives the Facebook login result for the checklist's Facebook verification. When login
 * succeeds, the current access token is sent to confirmFacebook. The server's answer records
 * subSectionVerifyFacebook in the view model's changes map, then either reloads the checklist or
 * queues a failure notification. An SDK error records false and queues the same kind of
 * notification, and a cancel leaves everything unchanged.
 */
package com.peltaza.app.profile_completion_checklist.presentation

import android.app.Application
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import org.json.JSONException
import org.json.JSONObject

class VerifyFacebookListener(
    private val model: ProfileCompletionChecklistViewModel,
    source: String?
) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        // The token is read from AccessToken.getCurrentAccessToken, not from result. A null token
        // is logged as an exception, but the request is still sent.
        val token = AccessToken.getCurrentAccessToken()?.token
        if (token == null) AnalyticsLogger.logException(Exception("Facebook token is null"))
        model.apiService.confirmFacebook(token).enqueue(
            MiddlewareResponseCallback(object : RequestListener() {
                override fun onSuccess(response: String) {
                    // Success is recorded before the reload, so detectChangesOnClose reports it.
                    model.changes["subSectionVerifyFacebook"] = true
                    model.init()
                }

                override fun onFailure(response: ErrorResponse?) {
                    model.changes["subSectionVerifyFacebook"] = false

                    // Uses the server's error message when there is one, otherwise the general
                    // error string.
                    val message = response?.error?.message
                        ?: model.getApplication<Application>()
                            .getString(R.string.general_error)
                    // The in-app notification uses the same JSON shape as the Instagram failure,
                    // and null is passed if building it throws.
                    model.inAppNotificationCenter.addJsonObject(
                        try {
                            JSONObject().apply {
                                put("type", "message_sent_failed")
                                put("s", 999999999L)
                                put("m", message)
                                put("inappShow", true)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            null
                        })
                }
            })
        )
    }

    override fun onCancel() {

    }

    /**
     * Records the failure and shows the exception's message, or the general error string when the
     * message is null.
     */
    override fun onError(error: FacebookException) {
        model.changes["subSectionVerifyFacebook"] = false

        val message = error.message
            ?: model.getApplication<Application>().getString(R.string.general_error)
        model.inAppNotificationCenter.addJsonObject(
            try {
                JSONObject().apply {
                    put("type", "message_sent_failed")
                    put("s", 999999999L)
                    put("m", message)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            })
    }
}
