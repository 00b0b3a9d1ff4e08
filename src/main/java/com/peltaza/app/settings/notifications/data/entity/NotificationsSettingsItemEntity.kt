/*
 * Settings item after mapping; isEnabled and snoozedUntil are mutable, so changes made in place
 * reach every holder of the instance.
 */
package com.peltaza.app.settings.notifications.data.entity

data class NotificationsSettingsItemEntity(
    val type: NotificationsItemTypeEntity,
    val control: NotificationsItemControlEntity,
    val title: String,
    val description: String,
    val group: String,
    var isEnabled: Boolean,
    var snoozedUntil: Long?,
    val userId: Long?,
    val avatarUrl: String?
)
