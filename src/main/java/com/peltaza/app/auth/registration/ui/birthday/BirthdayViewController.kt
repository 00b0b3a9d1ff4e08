/*
 * Contract for a birthday input that builds its view from a DatePicker and reports completed
 * dates.
 */
package com.peltaza.app.auth.registration.ui.birthday

import android.view.View
import android.widget.DatePicker
import com.peltaza.app.common.data.model.Date

interface BirthdayViewController {
    val date: Date
    fun create(picker: DatePicker): View

    /**
     * The callback returns a DateValidationError for the given date.
     */
    fun subscribeOnComplete(onComplete: (Date) -> DateValidationError)

}
