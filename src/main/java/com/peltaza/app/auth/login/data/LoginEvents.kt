/*
 * Closed set of one-time results a login screen can receive: navigation to phone verification,
 * GDPR or registration, a reset confirmation, errors, loss of connection and phone validation
 * outcomes.
 */
package com.peltaza.app.auth.login.data

import com.peltaza.app.auth.data.AuthCredentials

sealed class LoginEvents {
    class OpenPhoneVerification(val phoneText: String?) : LoginEvents()
    class ResetPasswordSuccess(val email: String) : LoginEvents()
    class ShowError(val errorMsg: String?) : LoginEvents()
    object LoginFailed : LoginEvents()
    object NoConnection : LoginEvents()
    class OpenGDPR(val gdprType: Int, val credForContinue: AuthCredentials) : LoginEvents()
    class OpenRegistrationEvent(val credentials: AuthCredentials) : LoginEvents()
    object OnPhoneValidationSuccess : LoginEvents()
    object OnPhoneValidationFailed : LoginEvents()
}
