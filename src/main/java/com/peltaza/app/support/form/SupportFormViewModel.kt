/*
 * Sends a support form through the thread repository inside the view model's coroutine scope. On
 * success it builds a JSON payload with the localized confirmation text and, after a 300 ms pause,
 * hands it to the in-app notification center on the Main context. On failure it logs an exception
 * to analytics instead.
 */
package com.peltaza.app.support.form

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.Main
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

class SupportFormViewModel(
    app: Application,
    private val threadRepository: ThreadRepository,
    internal val trackingService: AuthTrackService,
    private val inApp: InAppNotificationCenter
) : BaseViewModel(app) {

    /**
     * Returns at once; the send and its follow-up run in viewModelScope, so they are cancelled if
     * the view model is cleared.
     */
    fun sendFeedback(supportForm: SupportForm) {
        viewModelScope.launch {
            val supportResponse = threadRepository.sendFormToSupport(
                supportForm.email,
                supportForm.message
            )
            if (supportResponse.isSuccess()) {
                // The confirmation string goes under key n; a JSONException from any put makes the
                // whole value null, and that null is still passed on below.
                val supportSuccessJSON = getString(R.string.support_sent_success).let {
                    try {
                        JSONObject().apply {
                            put("type", "message_sent_success")
                            put("s", 999999999L)
                            put("n", it)
                            put("icon", 1)
                            put("inappShow", true)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }
                }

                delay(300)
                withContext(Main) {
                    inApp.addJsonObject(supportSuccessJSON)
                }

            } else {
                val errorBody = supportResponse.errorResponseOrNull()
                val message = errorBody?.error?.message

                // Falls back to a fixed text when the error body, its error or its message is
                // missing, so every failure logs an exception.
                AnalyticsLogger.logException(Exception(message ?: "Error occurred when sending form"))
            }
        }
    }
}
