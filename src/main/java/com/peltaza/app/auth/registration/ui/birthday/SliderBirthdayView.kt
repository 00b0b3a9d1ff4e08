/*
 * Fills a DatePicker with a default date twenty years back and checks each picked day, month and
 * year. When the date exists, it is written into the shared date and passed to the subscribed
 * callback.
 */
package com.peltaza.app.auth.registration.ui.birthday

import android.view.View
import android.widget.DatePicker
import com.peltaza.app.common.data.model.Date
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SliderBirthdayView : PickerController(), BirthdayViewController {

    private var onComplete: ((Date) -> DateValidationError)? = null
    /**
     * All fields stay empty until a pick passes the check.
     */
    override var date: Date = Date("", "", "")

    override fun create(picker: DatePicker): View {
        // Keeps the picker's child fields from taking focus, so values change only through its own
        // controls.
        picker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
        picker.init(peltazaCalendar.get(Calendar.YEAR),
                    peltazaCalendar.get(Calendar.MONTH),
                    peltazaCalendar.get(Calendar.DAY_OF_MONTH)) { _, year, monthOfYear, dayOfMonth ->
            // Round-trip the picked values through a parser to reject dates that don't exist
            val isValid = try {
                // Locale.US keeps the pattern and digits the same on every device locale.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // The picker's month is zero-based, so it gets one added. Day 30 with month index
                // 1 gives "-02-30", which the lenient parser rolls into March, so the check fails.
                val stringFormat = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
                val dt = format.parse(stringFormat)
                val cal = Calendar.getInstance()
                cal.time = dt
                val parsedYear = cal.get(Calendar.YEAR)
                val parsedMonth = cal.get(Calendar.MONTH) + 1
                val parsedDay = cal.get(Calendar.DAY_OF_MONTH)
                parsedYear == year && parsedMonth == monthOfYear + 1 && parsedDay == dayOfMonth
            } catch (ex: Throwable) {
                false
            }

            // Invalid picks are dropped without a callback, and the date keeps its last valid
            // values.
            if (isValid) {
                // The same Date object is changed in place and passed on each call, with the month
                // stored one-based.
                date.day = dayOfMonth.toString()
                date.month = (monthOfYear + 1).toString()
                date.year = year.toString()

                // The returned DateValidationError is ignored. Nothing happens if no callback is
                // set.
                onComplete?.invoke(date)
            }
        }
        return picker
    }

    /**
     * Only one callback is kept, and each call replaces the one before it.
     */
    override fun subscribeOnComplete(onComplete: ((Date) -> DateValidationError)) {
        this.onComplete = onComplete
    }

}
