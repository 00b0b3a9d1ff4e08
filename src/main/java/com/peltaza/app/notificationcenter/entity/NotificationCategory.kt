/*
 * Item groups; toUi maps response codes 1 and 2 to these.
 */
package com.peltaza.app.notificationcenter.entity

enum class NotificationCategory(value: Int) {
    LAST_WEEK(1),
    OTHER(2),
}
