/*
 * Display commands for the auth screen: loading state, login errors, and switching to login,
 * password recovery, phone, email onboarding and age-consent screens.
 */
package com.peltaza.app.auth.presentation.contract

import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.viper.View

interface AuthView : View {

    fun showLoading()

    fun hideLoading()

    fun showLoginFailed(errorData: ErrorResponse)

    fun openRecoveryPassFragment(email: String)

    fun openMobilePhoneLogin()

    fun openLogin()

    fun openOnBoardingEmailRegFragment(credentials: AuthCredentials)

    fun openGdprFragment(currentAge: Int?, onAgeSelectionCompleted: () -> Unit)
}
