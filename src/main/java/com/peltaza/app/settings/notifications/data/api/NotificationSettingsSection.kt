/*
 * Titled group of settings items, parsed by Gson and shared by both the settings and the streamers
 * responses.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class NotificationSettingsSection(
    @SerializedName("title")
    val title: String,
    @SerializedName("items")
    val items: List<NotificationsSettingsItem>
)
