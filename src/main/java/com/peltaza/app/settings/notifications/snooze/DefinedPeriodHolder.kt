/*
 * Holds the views of one predefined snooze period row and carries the period listener that the
 * adapter calls when the row is clicked.
 */
package com.peltaza.app.settings.notifications.snooze

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

class DefinedPeriodHolder(
    view: View,
    val snoozePeriodListener: (SnoozePeriod) -> Unit
) : RecyclerView.ViewHolder(view) {

    val snoozeRadioButton: RadioButton = itemView.findViewById(R.id.radio_button_snooze)
    val textSnoozePeriod: TextView = itemView.findViewById(R.id.text_snooze_period)
    val textDate: TextView = itemView.findViewById(R.id.text_date)
    val textTime: TextView = itemView.findViewById(R.id.text_time)
}
