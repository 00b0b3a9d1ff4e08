/*
 * App-side control scopes; NONE covers a missing or unknown server value.
 */
package com.peltaza.app.settings.notifications.data.entity

enum class NotificationsItemControlEntity {
    GLOBAL,
    SECTION,
    ITEM,
    NONE
}
