/*
 * Common supertype for every notification list entry, holding its id.
 */
package com.peltaza.app.notificationcenter.entity

open class BaseNotificationEntity(open val id: Long)
