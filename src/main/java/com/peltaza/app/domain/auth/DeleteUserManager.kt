/*
 * Deletes the user's account on a background coroutine tied to the activity's lifecycle, then logs
 * out on success or reports the server error. The response text is parsed as an ErrorResponse, and
 * a non-null error field turns an otherwise successful call into a failure. Tracking is sent
 * before the request. Errors are tracked, then shown on the main thread.
 */
package com.peltaza.app.domain.auth

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.presentation.ui.utils.ui.UiUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteUserManager(
    private val logoutManager: LogoutManager,
    private val userApi: UserApi,
) {

    fun deleteAccount(
        activity: FragmentActivity,
        pwd: String,
        trackSource: String?,
        isNotAllowedCallback: (() -> Unit)?
    ) {
        // Runs on IO because the deletion call, the body reading and the tracking all happen here;
        // the coroutine is cancelled with the activity's lifecycle.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            logoutManager.sendTracking(trackSource)

            // A body that parses as an error response counts as a failure
            val result: Result<String> = try {
                val body = userApi.deleteAccount(pwd)
                try {
                    val json = body.string()
                    val errorResponse = try {
                        // Parse errors are swallowed, so a body that is not an error response,
                        // such as plain text, is treated as success.
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(json)
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    // Closes the body whether reading or parsing succeeded or threw.
                    body.close()
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }

            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    logoutManager.logout(activity)
                }
            }

            result.errorResponseOrNull()?.also { error ->
                val errorCode = error.error?.code
                val errorMsg = error.error?.detailMessage
                val data = mapOf(
                    "errorCode" to errorCode,
                    "errorMsg" to errorMsg
                )
                logoutManager.trackSync("delete_account_error", data.toJson())

                withContext(Dispatchers.Main) {
                    // Code 1006 goes to the caller's callback instead of a toast; without a
                    // callback, every error shows a toast.
                    isNotAllowedCallback?.let {
                        if (errorCode == 1006) {
                            it()
                        } else {
                            UiUtils.showErrorToast(activity, error)
                        }
                    } ?: UiUtils.showErrorToast(activity, error)

                    AnalyticsLogger.logException(error.originalError)
                }
            }
        }
    }

}
