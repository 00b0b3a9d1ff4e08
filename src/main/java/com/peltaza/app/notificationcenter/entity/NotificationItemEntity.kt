/*
 * Single notification built from a response by toUi; every field except id is nullable.
 */
package com.peltaza.app.notificationcenter.entity

/**
 * Passes its own id to the base instead of a random one.
 */
data class NotificationItemEntity(
    override val id: Long,
    val type: NotificationType?,
    val title: String?,
    val category: NotificationCategory?,
    val subTitle: String?,
    val icon: String?,
    val isRead: Boolean?,
    val deepLink: String?,
    val image: String?,
    val preselectedText: NotificationPreselectedTextEntity?,
    val buttons: List<NotificationButtonEntity>?,
    val ts: Long?,
) : BaseNotificationEntity(id)
