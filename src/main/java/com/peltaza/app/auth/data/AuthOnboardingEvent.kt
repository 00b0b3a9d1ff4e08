/*
 * Closed set of one-shot signals from onboarding auth logic to the screen: most are data-free
 * singleton objects, while social login carries the chosen AuthForm and the error event carries an
 * AuthError.
 */
package com.peltaza.app.auth.data

import com.peltaza.app.auth.helper.AuthError

sealed class AuthOnboardingEvent {
    class SocialLoginEvent(val form: AuthForm) : AuthOnboardingEvent()
    object ShwPolicyEvent : AuthOnboardingEvent()
    object ShowTermsEvent : AuthOnboardingEvent()
    object ShowLoading : AuthOnboardingEvent()
    object ShowTrackingPolicy : AuthOnboardingEvent()
    object HideLoading : AuthOnboardingEvent()
    object ShowSupport : AuthOnboardingEvent()
    object OpenNotAvailableCountryScreen : AuthOnboardingEvent()
    class ShowErrorEvent(val error: AuthError, probablyEmail: String? = null) :
        AuthOnboardingEvent()
}
