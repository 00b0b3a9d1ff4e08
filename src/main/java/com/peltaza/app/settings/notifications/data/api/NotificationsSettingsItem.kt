/*
 * One settings entry as parsed from JSON; every field is nullable because any may be missing, and
 * toEntity supplies defaults.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * toEntity treats till as seconds since the epoch, comparing it with the current time in
 * milliseconds divided by 1000.
 */
@Keep
class NotificationsSettingsItem(
    @SerializedName("type")
    val type: NotificationItemType?,
    @SerializedName("group")
    val group: String?,
    @SerializedName("control")
    val control: NotificationItemControl?,
    @SerializedName("isEnabled")
    val isEnabled: Boolean?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("till")
    val till: Long?,
    @SerializedName("avatar")
    val avatar: NotificationsStreamerAvatar?,
    @SerializedName("userId")
    val userId: Long?
)
