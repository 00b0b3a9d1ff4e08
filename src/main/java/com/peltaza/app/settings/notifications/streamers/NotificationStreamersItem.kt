/*
 * Models the streamer settings rows, where viewType 1 or 2 selects the holder, and Streamer adds a
 * flag that enables or greys its row.
 */
package com.peltaza.app.settings.notifications.streamers

import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity

sealed class NotificationStreamersItem(val viewType: Int) {

    data class Switch(
        val entity: NotificationsSettingsItemEntity
    ) : NotificationStreamersItem(1)

    data class Streamer(
        val entity: NotificationsSettingsItemEntity,
        val isEnabled: Boolean,
    ) : NotificationStreamersItem(2)
}
