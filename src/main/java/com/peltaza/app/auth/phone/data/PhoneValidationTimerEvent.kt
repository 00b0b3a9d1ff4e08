/*
 * Countdown tick holding the remaining milliseconds and a text colour, grey_2 by default.
 */
package com.peltaza.app.auth.phone.data

import androidx.annotation.ColorRes

import com.peltaza.app.R

data class PhoneValidationTimerEvent(
    val millis: Long,
    @ColorRes val textColor: Int = R.color.grey_2
)
