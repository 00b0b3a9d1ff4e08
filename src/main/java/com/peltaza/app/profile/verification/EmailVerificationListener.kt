/*
 * Turns the reply to a new-user email request into UI state on the shared view model. Both
 * outcomes first clear the loader after a 300 ms pause. A failure then reopens the email popup
 * with the server's validation message, and a success shows the confirmation screen for the given
 * address.
 */
package com.peltaza.app.profile.verification

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.presentation.ui.fragments.confirm.ConfirmEmailVer2Fragment
import kotlinx.coroutines.launch

class EmailVerificationListener(
    private val viewModel: VerificationViewModel,
    private val email: String,
) : RequestListener() {

    override fun onFailure(errorResponse: ErrorResponse?) {
        viewModel.viewModelScope.launch {
            // runCatching sends any exception raised while building the failure state to the
            // analytics logger; the success path has no such guard.
            kotlin.runCatching {
                viewModel.hideLoading(true)
                viewModel.uiState.value = VerificationUiState.ShowEmailVerification(
                    errorResponse?.error?.getValidationMessage()
                )
            }.getOrElse(AnalyticsLogger::logException)
        }
    }

    override fun onSuccess(response: String) {
        viewModel.viewModelScope.launch {
            viewModel.hideLoading(true)
            viewModel.uiState.value = VerificationUiState.ShowFragment(
                ConfirmEmailVer2Fragment.newInstance(
                    "emailVerificationWithRewardLetterSent",
                    email,
                    null
                )
            )
        }
    }
}
