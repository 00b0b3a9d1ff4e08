/*
 * Handles a birthday picker change on the birthday step. It validates the date and sets the next
 * button from the result; when valid, it also stores the date and age. It then always records the
 * visibility flag and clears confirmation. Nothing happens unless the current center is a
 * BirthdayState.
 */
package com.peltaza.app.onboarding.ui

import android.os.Build

import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.utils.BirthdayValidator

import java.time.LocalDate
import java.time.Period
import java.util.Calendar


class CenterBirthdayChangedReference(private val receiver: Any) : (Int, Int, Int, Boolean) -> Unit {
    override fun invoke(year: Int, month: Int, dayOfMonth: Int, showBirthday: Boolean) {
        val vm = receiver as OnboardingViewModel
        val currentCenter = vm.currentCenterState() as? CenterState.BirthdayState ?: return
        val birthdayValid =
            BirthdayValidator.validateBirthday(dayOfMonth.toString(), month.toString(), year.toString())
        vm.enableNextBtn(birthdayValid)
        if (birthdayValid) {
            currentCenter.result = "$year-${formatTwoDigits(month)}-${formatTwoDigits(dayOfMonth)}"
            // On API 26 and later the age is counted in full years with Period; below that it is
            // the difference in calendar years only, so month and day are ignored.
            val ageAllsome =
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val date = LocalDate.of(year, month, dayOfMonth)
                    Period.between(date, LocalDate.now()).years
                } else {
                    Calendar.getInstance()[Calendar.YEAR] - year
                }
            vm.onboardingFormatProvider.age = ageAllsome
        }
        currentCenter.showBirthday = showBirthday
        currentCenter.isConfirmed = false
    }
}
