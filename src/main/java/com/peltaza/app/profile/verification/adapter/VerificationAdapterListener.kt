/*
 * Actions the verification cards report when the user taps them.
 */
package com.peltaza.app.profile.verification.adapter

interface VerificationAdapterListener {
    fun onPhotoVerified()
    fun onEmailVerified()
    fun onFacebookVerified()
    fun onPhoneVerified()
    fun onAlternativeVerified()
    fun onPhoneCoutryCode()
}
