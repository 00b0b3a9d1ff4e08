package com.peltaza.app.auth.phone.fragment

/**
 * What the SMS code screen asks of the screen that opened it (send, resend, edit the number), and
 * what became of the code (wrong, accepted, timed out).
 */
sealed class PhoneVerificationCodeState {
    object Empty : PhoneVerificationCodeState()
    class SendPhoneVerification(val code: String) : PhoneVerificationCodeState()
    object ResendPhoneVerification : PhoneVerificationCodeState()
    object EditPhoneVerification : PhoneVerificationCodeState()
    object EnteredWrongCode : PhoneVerificationCodeState()
    object PhoneSuccess : PhoneVerificationCodeState()
    object TimeOut : PhoneVerificationCodeState()
}
