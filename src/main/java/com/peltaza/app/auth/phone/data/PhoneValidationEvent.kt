/*
 * Describes the phone verification screen's states: idle, processing, resend, failure and success.
 * Each text state carries string and colour resource ids with defaults. The auto pin code state
 * carries the received digits, which may be null.
 */
package com.peltaza.app.auth.phone.data

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.peltaza.app.R

/**
 * Idle and AutoPinCode compare by identity; the other states are data classes, so events with
 * equal ids are equal.
 */
sealed class PhoneValidationEvent {

    //IDLE
    object Idle : PhoneValidationEvent()

    //SMS CODE
    class AutoPinCode(
        val numbers: List<Char>?
    ) : PhoneValidationEvent()

    //TEXT TIP
    data class Processing(
        @StringRes val textId: Int = R.string.reg_phone_validation_hint,
        @ColorRes val textColor: Int = R.color.grey_2
    ) : PhoneValidationEvent()

    //TEXT RESEND
    data class Resend(
        @StringRes val textId: Int = R.string.reg_phone_validation_resend,
        @ColorRes val textColor: Int = R.color.colorAccent,
        @StringRes val hintTextId: Int = R.string.reg_phone_validation_hint_wrong_number,
        @ColorRes val hintColor: Int = R.color.error
    ) : PhoneValidationEvent()

    //TEXT FAILED
    data class Failed(
        @StringRes val textId: Int = R.string.reg_phone_validation_failed_hint,
        @ColorRes val textColor: Int = R.color.error
    ) : PhoneValidationEvent()

    //TEXT SUCCESS
    data class Success(
        @StringRes val textId: Int = R.string.success,
        @ColorRes val textColor: Int = R.color.success
    ) : PhoneValidationEvent()
}
