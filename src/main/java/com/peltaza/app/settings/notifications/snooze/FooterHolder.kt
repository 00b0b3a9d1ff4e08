/*
 * Holds the footer row's text view, which the adapter fills with the snoozed-until text.
 */
package com.peltaza.app.settings.notifications.snooze

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textSnoozedUntil: TextView = itemView.findViewById(R.id.text_snoozed_until)
}
