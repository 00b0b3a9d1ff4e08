/*
 * Models each row of the notification settings list as a sealed variant holding only what that row
 * shows. The adapter maps viewType to a layout and holder, and an isEnabled of false makes a row
 * dimmed and inert.
 */
package com.peltaza.app.settings.notifications.root

import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity

/**
 * The viewType values 1 to 5 must match the cases in the adapter's onCreateViewHolder, which
 * throws on any other value.
 */
sealed class NotificationSettingsItem(val viewType: Int) {
    data class Header(val titleText: String) : NotificationSettingsItem(viewType = 1)

    data class Switch(val entity: NotificationsSettingsItemEntity,
                      val isEnabled: Boolean) : NotificationSettingsItem(viewType = 2)

    data class Snooze(val text: String,
                      val isOn: Boolean,
                      val isEnabled: Boolean) : NotificationSettingsItem(viewType = 3)

    data class Streamers(val text: String,
                         val isEnabled: Boolean) : NotificationSettingsItem(viewType = 4)

    object Space : NotificationSettingsItem(viewType = 5)
}
