/*
 * Divider entry with no data, given a new random id per instance.
 */
package com.peltaza.app.notificationcenter.entity

import kotlin.random.Random

class NotificationDividerEntity : BaseNotificationEntity(Random.nextLong())
