/*
 * Lists three date orders, each with a hint resource and a format, e.g. 5, 3, 1990 gives
 * "05.03.1990".
 */
package com.peltaza.app.auth.registration.fragments

import androidx.annotation.StringRes
import com.peltaza.app.R

enum class BirthdayViewPattern(
        @StringRes val hintRes: Int,
        val format: String
) {
    MM_DD_YY(R.string.date_hint_us, "%02d.%02d.%d"),
    DD_MM_YY(R.string.date_hint_world, "%02d.%02d.%d"),
    YY_MM_DD(R.string.date_hint_china, "%d.%02d.%02d")
}
