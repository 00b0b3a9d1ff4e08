/*
 * Lists the snooze choices, each pairing a string resource with a length in seconds, such as
 * EightHours at 8 × 3600 = 28800.
 */
package com.peltaza.app.settings.notifications.snooze

import com.peltaza.app.R

sealed class SnoozePeriod(
    val nameResId: Int,
    val durationSeconds: Long
) {
    object ThirtyMinutes : SnoozePeriod(R.string.settings_notifications_snooze_thirty_minutes, 1800)
    object OneHour : SnoozePeriod(R.string.settings_notifications_snooze_one_hour, 3600)
    object TwoHours : SnoozePeriod(R.string.settings_notifications_snooze_two_hours, 7200)
    object EightHours : SnoozePeriod(R.string.settings_notifications_snooze_eight_hours, 28800)
    object Day : SnoozePeriod(R.string.settings_notifications_snooze_for_a_day, 86400)
    object Week : SnoozePeriod(R.string.settings_notifications_snooze_for_a_week, 604800)
    /**
     * Custom takes any duration, but as a plain class its instances are equal only by reference,
     * so two Custom(3600) values differ.
     */
    class Custom(durationSeconds: Long) : SnoozePeriod(R.string.settings_notifications_snooze_custom, durationSeconds)
}
