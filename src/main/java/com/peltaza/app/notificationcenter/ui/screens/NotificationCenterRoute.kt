/*
 * Defines the notification center's three sections, each with the destination string that routes
 * to it.
 */
package com.peltaza.app.notificationcenter.ui.screens

enum class NotificationCenterRoute(
    val destination: String
) {
    NOTIFICATIONS(
        destination = "notifications"
    ),

    VISITORS(
        destination = "visitors"
    ),

    SUGGESTIONS(
        destination = "suggestions"
    )
}
