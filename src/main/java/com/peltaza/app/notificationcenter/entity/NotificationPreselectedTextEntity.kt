/*
 * Optional highlighted text and colour string for a notification item.
 */
package com.peltaza.app.notificationcenter.entity

data class NotificationPreselectedTextEntity(
    val text: String? = null,
    val color: String? = null,
)
