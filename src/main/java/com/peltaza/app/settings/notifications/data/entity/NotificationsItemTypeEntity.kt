/*
 * App-side item kinds, one per wire type, with no constant of their own for unknown input.
 */
package com.peltaza.app.settings.notifications.data.entity

enum class NotificationsItemTypeEntity {
    PUSH_SNOOZE,
    SWITCH,
    USER_SWITCH,
    STREAMERS
}
