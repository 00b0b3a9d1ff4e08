/*
 * App-side titled group of mapped items, mirroring NotificationSettingsSection.
 */
package com.peltaza.app.settings.notifications.data.entity

data class NotificationsSettingsSectionEntity(
    val title: String,
    val items: List<NotificationsSettingsItemEntity>
)
