/*
 * Display values for a bundle on the reminder screen, each with a default.
 */
package com.peltaza.app.kasha.upsale.reminder.data

data class ReminderBundleContent(
    val buttonText: String = "",
    val trialDuration: Int = 0,
    val bottomLabel: String = "",
    val pulse: Boolean = false
)
