/*
 * Converts notification responses into entities with toUi, turning numeric codes and style strings
 * into enums and unknown values into null. mapNotificationsCategory then returns a copy of a mixed
 * entity list, with a title entry before the first item of each category that is not already
 * titled.
 */
package com.peltaza.app.notificationcenter.entity

import com.peltaza.app.notificationcenter.remote.response.NotificationItemResponse
import kotlin.random.Random

/**
 * A null id becomes a random Long. Preselected text and buttons stay null when the response omits
 * them.
 */
fun NotificationItemResponse.toUi(): NotificationItemEntity =
    NotificationItemEntity(
        id = this.id ?: Random.nextLong(),
        type = when (this.type) {
            1 -> NotificationType.INFO
            2 -> NotificationType.INFO_WITH_IMAGE
            3 -> NotificationType.INFO_WITH_BUTTONS
            else -> null
        },
        title = this.title,
        category = when (this.category) {
            1 -> NotificationCategory.LAST_WEEK
            2 -> NotificationCategory.OTHER
            else -> null
        },
        subTitle = this.subTitle,
        icon = this.icon,
        isRead = this.isRead,
        deepLink = this.deepLink,
        image = this.image,
        preselectedText = this.preselectedText?.let {
            NotificationPreselectedTextEntity(
                text = it.text,
                color = it.color
            )
        },
        buttons = this.buttons?.map { button ->
            NotificationButtonEntity(
                title = button.title,
                track = button.track,
                style = when(button.style) {
                    "primary" -> NotificationButtonStyle.PRIMARY
                    "secondary" -> NotificationButtonStyle.SECONDARY
                    else -> null
                },
                deeplink = button.deeplink
            )
        },
        ts = this.ts
    )


/**
 * Order is kept: [LAST_WEEK item, LAST_WEEK item, OTHER item] gives [LAST_WEEK title, item, item,
 * OTHER title, item]. An empty list gives an empty list.
 */
fun mapNotificationsCategory(notifications: List<BaseNotificationEntity>) : List<BaseNotificationEntity>{
    val result = mutableListOf<BaseNotificationEntity>()

    var lastTitleAdded = false
    var otherTitleAdded = false

    // An existing title anywhere in the input stops the generated one for its category.
    val hasLastWeek = notifications.any { it is NotificationTitleEntity && it.category == NotificationCategory.LAST_WEEK }
    val hasOther = notifications.any { it is NotificationTitleEntity && it.category == NotificationCategory.OTHER }

    notifications.forEach { item ->
        if (item is NotificationItemEntity) {
            when (item.category) {
                NotificationCategory.LAST_WEEK -> {
                    // Only the first item of a category gets a header, so a later LAST_WEEK item
                    // that comes after the OTHER group stays untitled.
                    if (!hasLastWeek && !lastTitleAdded) {
                        result.add(NotificationTitleEntity(NotificationCategory.LAST_WEEK))
                        lastTitleAdded = true
                    }
                }
                NotificationCategory.OTHER -> {
                    if (!hasOther && !otherTitleAdded) {
                        result.add(
                            NotificationTitleEntity(NotificationCategory.OTHER))
                        otherTitleAdded = true
                    }
                }
                else -> {}
            }
        }
        // Items with a null category and non-item entries are copied through unchanged.
        result.add(item)
    }

    return result
}
