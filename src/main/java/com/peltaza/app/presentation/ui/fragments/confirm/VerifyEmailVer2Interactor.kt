package com.peltaza.app.presentation.ui.fragments.confirm

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.data.remote.ApiService

/**
 * Asks the server to verify a new e-mail address (params["email"]): it sends a letter with a link
 * there. The callback gets true, or false with the error.
 */
class VerifyEmailVer2Interactor(val apiService: ApiService) {

    fun sendVerify(params: Map<String, String>, callback: (Boolean, ErrorResponse?) -> Unit) {
        apiService.sendNewUserEmail(params["email"]).enqueue(MiddlewareResponseCallback(object : RequestListener() {
            override fun onSuccess(responseBody: String?) {
                callback(true, null)
            }

            override fun onFailure(errorResponse: ErrorResponse?) {
                callback(false, errorResponse)
            }
        }))
    }
}
