/*
 * Holds a snooze switch row, looking up its SwitchCompat once at creation and keeping the callback
 * that change listeners forward to.
 */
package com.peltaza.app.settings.notifications.snooze

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class SwitchViewHolder(
    view: View,
    val snoozeSwitchListener: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    val snoozeSwitch = itemView.findViewById<SwitchCompat>(R.id.switch_snooze)
}
