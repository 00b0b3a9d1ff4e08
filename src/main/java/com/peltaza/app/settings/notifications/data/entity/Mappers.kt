/*
 * Converts a parsed settings item into the app-side entity, filling missing text and flags with
 * defaults. Unknown or missing type and control fall back to fixed constants, and a snooze time
 * already past is dropped.
 */
package com.peltaza.app.settings.notifications.data.entity

import com.peltaza.app.settings.notifications.data.api.NotificationItemControl
import com.peltaza.app.settings.notifications.data.api.NotificationItemType
import com.peltaza.app.settings.notifications.data.api.NotificationsSettingsItem

import java.util.Calendar

fun NotificationsSettingsItem.toEntity() =
    NotificationsSettingsItemEntity(
        type = when (type) {
            // A null type, including one Gson could not match, becomes PUSH_SNOOZE via the else
            // branch.
            NotificationItemType.PUSH_SNOOZE -> NotificationsItemTypeEntity.PUSH_SNOOZE
            NotificationItemType.SWITCH -> NotificationsItemTypeEntity.SWITCH
            NotificationItemType.USER_SWITCH -> NotificationsItemTypeEntity.USER_SWITCH
            NotificationItemType.STREAMERS -> NotificationsItemTypeEntity.STREAMERS
            else -> NotificationsItemTypeEntity.PUSH_SNOOZE
        },
        control = when (control) {
            NotificationItemControl.GLOBAL -> NotificationsItemControlEntity.GLOBAL
            NotificationItemControl.SECTION -> NotificationsItemControlEntity.SECTION
            NotificationItemControl.ITEM -> NotificationsItemControlEntity.ITEM
            else -> NotificationsItemControlEntity.NONE
        },
        title = title.orEmpty(),
        description = description.orEmpty(),
        group = group.orEmpty(),
        isEnabled = isEnabled ?: false,
        snoozedUntil = till?.takeIf {
            // Values are in seconds: with till 1000 and now 900 the difference of 100 keeps till,
            // while a past or equal time gives null.
            it - Calendar.getInstance().timeInMillis / 1000 > 0
        },
        userId = userId,
        avatarUrl = avatar?.url
    )
