package com.peltaza.app.settings.notifications

/**
 * What the snooze screen saves on pause: snooze turned off clears the period on the server and
 * locally; snooze on sends the chosen end (epoch seconds).
 */
fun NotificationsSettingsViewModel.clearSnoozePeriod() = submitSnoozePeriod()

fun NotificationsSettingsViewModel.snoozeUntil(instant: Long) = submitSnoozeUntil(instant)
