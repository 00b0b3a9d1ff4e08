/*
 * Status text and color for a visitor entry, both defaulting to null.
 */
package com.peltaza.app.notificationcenter.entity.visitors

data class NotificationVisitorStatusEntity(
    val text: String? = null,

    val color: String? = null,
)
