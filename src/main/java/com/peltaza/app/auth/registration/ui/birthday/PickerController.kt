/*
 * Supplies calendars that birthday pickers use to choose their starting date.
 */
package com.peltaza.app.auth.registration.ui.birthday

import java.util.Calendar

open class PickerController {
    protected val currentCalendar: Calendar = Calendar.getInstance()
    /**
     * Same month and day as today, twenty years back. Calendar is lenient by default, so a
     * leap-day "today" rolls forward to the first of March in a non-leap target year.
     */
    val peltazaCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        calendar.set(
            currentCalendar.get(Calendar.YEAR) - 20,
            currentCalendar.get(Calendar.MONTH),
            currentCalendar.get(Calendar.DAY_OF_MONTH)
        )

        calendar
    }
}
