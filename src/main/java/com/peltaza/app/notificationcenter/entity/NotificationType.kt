/*
 * Notification layouts; toUi maps response codes 1 to 3 to these.
 */
package com.peltaza.app.notificationcenter.entity

enum class NotificationType(value: Int) {
    INFO(1),
    INFO_WITH_IMAGE(2),
    INFO_WITH_BUTTONS(3),
}
