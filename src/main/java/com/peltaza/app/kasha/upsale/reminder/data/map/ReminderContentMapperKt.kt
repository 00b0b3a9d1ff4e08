/*
 * An extension property; each read parses a new ReminderContent through ReminderContentMapper.
 */
@file:JvmName("ReminderContentMapperKt")

package com.peltaza.app.kasha.upsale.reminder.data.map

import com.peltaza.app.kasha.data.local.Upsale
import com.peltaza.app.kasha.upsale.reminder.data.ReminderContent

val Upsale.mapToReminder: ReminderContent by ReminderContentMapper()
