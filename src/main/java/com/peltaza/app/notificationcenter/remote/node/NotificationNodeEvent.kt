/*
 * Events decoded from notification node messages; only one case, an added notification entity.
 */
package com.peltaza.app.notificationcenter.remote.node

import com.peltaza.app.notificationcenter.entity.BaseNotificationEntity

sealed class NotificationNodeEvent {
    class NotificationAddEvent(val event: BaseNotificationEntity) : NotificationNodeEvent()
}
