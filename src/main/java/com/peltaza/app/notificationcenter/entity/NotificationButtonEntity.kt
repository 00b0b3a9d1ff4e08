/*
 * Button attached to a notification item; toUi builds it from the response's button fields.
 */
package com.peltaza.app.notificationcenter.entity

data class NotificationButtonEntity(
    val title: String? = null,
    val track: String? = null,
    val style: NotificationButtonStyle? = null,
    val deeplink: String? = null,
)
