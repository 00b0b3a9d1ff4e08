package com.peltaza.app.kasha.blur

import android.content.Intent
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthForm
import com.peltaza.app.auth.data.AuthOnboardingEvent
import com.peltaza.app.auth.presentation.fragments.BaseAuthOnboardingFragment
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.presentation.ui.activities.country.NotAvailableCountryActivity
import com.peltaza.app.support.form.SupportByEmailFormFragment
import com.peltaza.app.ui.string
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationConfig
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.thefinestartist.finestwebview.FinestWebView
import timber.log.Timber

/**
 * Carries out the sign-in screen's UI events: social logins, loading, errors, the policy pages and
 * the support form. (BlurKashaFragmentObserver, which R8 merged it into, hands its
 * BaseAuthOnboardingFragment events here.)
 */
class UiEventsObserver(private val fragment: BaseAuthOnboardingFragment) : Observer<AuthOnboardingEvent?> {

    override fun onChanged(value: AuthOnboardingEvent?) {
        when (val event = value) {
            is AuthOnboardingEvent.OpenNotAvailableCountryScreen -> {
                fragment.startActivity(Intent(fragment.activity, NotAvailableCountryActivity::class.java))
            }
            is AuthOnboardingEvent.SocialLoginEvent -> {
                // This is true only for the four social forms that start a login flow. Any
                // other form leaves the loading indicator unchanged.
                val loginStarted = when (event.form) {
                    is AuthForm.Facebook -> {
                        val facebookApi = fragment.facebookApi
                        facebookApi.loginByFacebook(fragment, facebookApi)
                        true
                    }
                    is AuthForm.Snapchat -> {
                        // Snapchat login starts only while the fragment has a context; it
                        // runs in the fragment's lifecycleScope.
                        fragment.snapApi.login(fragment)
                        true
                    }
                    is AuthForm.Line -> {
                        val activity = fragment.activity
                        if (activity != null) {
                            // The LINE login intent is built from the channel id resource
                            // with only the profile scope requested.
                            val channelId = activity.getString(R.string.line_channel_id)
                            val config = LineAuthenticationConfig.Builder(channelId).build()
                            val params = LineAuthenticationParams.Builder()
                                .scopes(listOf(Scope.PROFILE))
                                .build()
                            // 189 is the request code for the LINE login result
                            fragment.startActivityForResult(
                                LineLoginApi.getLoginIntent(activity, config, params),
                                189
                            )
                        }
                        true
                    }
                    is AuthForm.TikTok -> {
                        // The TikTok login runs in the fragment's lifecycleScope, so it is
                        // cancelled if the fragment is destroyed mid-login.
                        fragment.tikTokApi.login(fragment)
                        true
                    }
                    else -> false
                }
                if (loginStarted) {
                    fragment.showLoading()
                }
            }
            is AuthOnboardingEvent.ShowSupport -> {
                // commitAllowingStateLoss lets the event be handled after
                // onSaveInstanceState without an IllegalStateException. addToBackStack
                // lets Back close the form.
                fragment.childFragmentManager.beginTransaction()
                    .add(fragment.fragmentUI.containerId, SupportByEmailFormFragment(), "SupportByEmailFormFragment")
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
            is AuthOnboardingEvent.ShowTermsEvent -> {
                // The terms page opens in a web view with JavaScript and zoom controls
                // enabled. Nothing opens while the fragment has no activity.
                val activity = fragment.activity
                if (activity != null) {
                    val termsOfService = fragment.policyResolver.getTermsOfService()
                    val builder = FinestWebView.Builder(activity)
                    builder.webViewJavaScriptEnabled(true)
                    builder.webViewBuiltInZoomControls(true)
                    builder.webViewDisplayZoomControls(true)
                    builder.show(termsOfService.toString())
                }
            }
            is AuthOnboardingEvent.ShwPolicyEvent -> {
                val activity = fragment.activity
                if (activity != null) {
                    val privacyPolicy = fragment.policyResolver.getPrivacyPolicy()
                    val builder = FinestWebView.Builder(activity)
                    builder.webViewJavaScriptEnabled(true)
                    builder.webViewBuiltInZoomControls(true)
                    builder.webViewDisplayZoomControls(true)
                    builder.show(privacyPolicy.toString())
                }
            }
            // ShowTrackingPolicy is matched by equality, not with is, and opens the cookie
            // policy the same way as the terms and privacy pages.
            AuthOnboardingEvent.ShowTrackingPolicy -> {
                val activity = fragment.activity
                if (activity != null) {
                    val cookiePolicy = fragment.policyResolver.getCookiePolicy()
                    val builder = FinestWebView.Builder(activity)
                    builder.webViewJavaScriptEnabled(true)
                    builder.webViewBuiltInZoomControls(true)
                    builder.webViewDisplayZoomControls(true)
                    builder.show(cookiePolicy.toString())
                }
            }
            is AuthOnboardingEvent.ShowErrorEvent -> {
                // Loading is hidden before the error is shown, so the error is never left
                // under a spinner.
                fragment.hideLoading()
                val authError = event.error
                val context = fragment.context
                // Without an attached context the localized text cannot be resolved, so a
                // generic app error is used instead.
                val errorResponse = if (context == null) {
                    ErrorResponse.getAppErrorResponse()
                } else {
                    // The message comes from the error's string resource. The same text
                    // becomes both the shown error and the message of the logged
                    // Throwable.
                    val message = context.string(authError.errorId).toString()
                    ErrorResponse.getTextErrorResponse(message).also {
                        // Wrapping authError.cause keeps the underlying failure attached
                        // to the exception sent to analytics.
                        it.originalError = Throwable(message, authError.cause)
                    }
                }
                fragment.showLoginFailed(errorResponse)
                AnalyticsLogger.logException(errorResponse.originalError)
            }
            is AuthOnboardingEvent.ShowLoading -> {
                Timber.d("SHOW LOADING")
                fragment.showLoading()
            }
            is AuthOnboardingEvent.HideLoading -> {
                Timber.d("HIDE LOADING")
                fragment.hideLoading()
            }
            else -> Unit
        }
    }
}
