/*
 * Button styles; toUi picks one by exact match on the lowercase strings.
 */
package com.peltaza.app.notificationcenter.entity

enum class NotificationButtonStyle(value: String) {
    PRIMARY("primary"),
    SECONDARY("secondary"),
}
