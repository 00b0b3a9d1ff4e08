/*
 * An extension property whose every read parses the Bundle's content again through
 * ReminderBundleContentMapper.
 */
@file:JvmName("ReminderBundleContentMapperKt")

package com.peltaza.app.kasha.upsale.reminder.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.reminder.data.ReminderBundleContent

val Bundle.mapToReminderContent: ReminderBundleContent by ReminderBundleContentMapper()
