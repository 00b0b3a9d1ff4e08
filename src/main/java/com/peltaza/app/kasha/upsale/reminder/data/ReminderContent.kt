/*
 * Reminder content that adds a security-text flag to BaseContent; @Keep stops shrinkers from
 * removing it.
 */
package com.peltaza.app.kasha.upsale.reminder.data

import androidx.annotation.Keep
import com.peltaza.app.kasha.data.local.BaseContent

@Keep
data class ReminderContent(
    val withSecurityText: Boolean
) : BaseContent()
