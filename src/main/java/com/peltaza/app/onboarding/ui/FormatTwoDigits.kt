/*
 * Truncates to Int and zero-pads to two digits: 7.9 gives "07", 123 stays "123".
 */
package com.peltaza.app.onboarding.ui

fun formatTwoDigits(value: Number): String = "%02d".format(value.toInt())
