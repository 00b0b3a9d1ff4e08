/*
 * Immutable close-button settings with the same defaults as BaseContent, except that gravity
 * starts at Gravity.START rather than 0.
 */
package com.peltaza.app.kasha.data.local

import android.view.Gravity
import androidx.annotation.Keep

@Keep
data class CloseBtnAppearance (
    val gravity: Int = Gravity.START,
    val closeBtnOpacity: Float = 1f,
    val showCloseWhenBuy: Boolean = false,
    val closeBtnDelay: Long = 0,
    val skippable: Boolean = true
)
