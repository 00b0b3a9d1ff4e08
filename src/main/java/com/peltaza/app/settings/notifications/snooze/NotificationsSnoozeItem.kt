/*
 * Models the rows of the snooze list as a sealed hierarchy in which each subtype fixes its own
 * view type: 1 for the switch, 2 for a period, 3 for the footer.
 */
package com.peltaza.app.settings.notifications.snooze

sealed class NotificationsSnoozeItem(val viewType: Int) {

    data class Switch(
        val isChecked: Boolean
    ) : NotificationsSnoozeItem(1)

    data class DefinedPeriod(
        val period: SnoozePeriod,
        var isChecked: Boolean = false,
        val selectedDate: String? = null,
        val selectedTime: String? = null
    ) : NotificationsSnoozeItem(2)

    data class Footer(
        val text: String
    ) : NotificationsSnoozeItem(3)

}
