/*
 * Badge label with background and font colors, each defaulting to null.
 */
package com.peltaza.app.notificationcenter.entity.visitors

data class NotificationVisitorBadgeEntity(
    val title: String? = null,
    val bgColor: String? = null,
    val fontColor: String? = null,
)
