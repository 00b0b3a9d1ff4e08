/*
 * Forwards each checked-state change of a compound button to the holder's snoozeSwitchListener,
 * passing only the new state.
 */
package com.peltaza.app.settings.notifications.snooze

import android.widget.CompoundButton

class SnoozeSwitchChangeListener(
    private val holder: SwitchViewHolder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        holder.snoozeSwitchListener.invoke(isChecked)
    }
}
