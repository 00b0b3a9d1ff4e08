/*
 * Banner entry for the notification list with text, Compose alignment and colours, image, type and
 * deep link. Each instance gets a new random id.
 */
package com.peltaza.app.notificationcenter.entity

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import kotlin.random.Random

class NotificationBannerEntity(
    val title: String?,
    val description: String?,
    val textAlign: TextAlign?,
    val bgColor: Color?,
    val fontColor: Color?,
    val image: String?,
    val type: String?,
    val deepLink: String?,
) : BaseNotificationEntity(Random.nextLong())
