package com.peltaza.app.profile_completion_checklist.presentation

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.peltaza.app.common.AnalyticsLogger

/**
 * Handles the Facebook login started for photo upload; only success continues the flow.
 */
internal class UploadFromFacebookCallback(
        private val fragment: ProfileCompletionChecklistFragment
) : FacebookCallback<LoginResult> {

    /**
     * Called when the Facebook login completes successfully.
     *
     * @param loginResult the results of the login
     */
    override fun onSuccess(loginResult: LoginResult) {
        // Opens the custom gallery with true, unlike the no-argument call made after an upload
        // finishes.
        fragment.viewModel.openCustomGallery(true)
    }

    /**
     * Called when the Facebook login is canceled.
     */
    override fun onCancel() {
    }

    /**
     * Called when the Facebook login has an error.
     *
     * @param exception the error
     */
    override fun onError(exception: FacebookException) {
        // The error itself is logged; a cancel does nothing.
        AnalyticsLogger.logException(exception)
    }

}
