/*
 * Optional-field activity entry for the notification list; its random id is left out of data-class
 * equality.
 */
package com.peltaza.app.notificationcenter.entity

import kotlin.random.Random

data class NotificationActivityItemEntity(
    val key: Long? = null,
    val title: String? = null,
    val image: String? = null,
    val count: Int? = null,
    val deeplink: String? = null,
) : BaseNotificationEntity(Random.nextLong())
