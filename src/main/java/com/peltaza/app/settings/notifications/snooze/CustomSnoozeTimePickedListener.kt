/*
 * Combines a date captured at construction with a picked hour and minute and, when that moment
 * lies ahead, passes its distance from now to the fragment's view model as a custom snooze period.
 */
package com.peltaza.app.settings.notifications.snooze

import java.util.Calendar

import kotlin.jvm.internal.Ref

class CustomSnoozeTimePickedListener(
    private val resultCalendar: Calendar,
    private val year: Int,
    private val monthOfYear: Int,
    private val dayOfMonth: Int,
    private val nowCalendar: Ref.ObjectRef<Calendar>,
    private val fragment: NotificationsSnoozeFragment
) : (Int, Int) -> Unit {

    override fun invoke(hourOfTheDay: Int, minute: Int) {

        resultCalendar.set(year, monthOfYear, dayOfMonth, hourOfTheDay, minute)
        nowCalendar.element = Calendar.getInstance()
        val nowMs = nowCalendar.element.timeInMillis
        val resultMs = resultCalendar.timeInMillis
        val diff = resultMs - nowMs

        if (diff > 0) {

            // Milliseconds become whole seconds by truncation, so 90,500 ms ahead becomes 90.
            val selectedPeriod = SnoozePeriod.Custom(diff / 1000)
            fragment.viewModel.onSnoozePeriodSelected(selectedPeriod)
        }
    }
}
