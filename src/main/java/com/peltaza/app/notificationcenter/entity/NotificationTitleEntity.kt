/*
 * Section header entry for one category, with a new random id.
 */
package com.peltaza.app.notificationcenter.entity

import kotlin.random.Random

class NotificationTitleEntity(
    val category: NotificationCategory?,
) : BaseNotificationEntity(Random.nextLong())
