/*
 * Wire values for an item's kind; Gson gives null for an unknown string, and toEntity then falls
 * back to PUSH_SNOOZE.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class NotificationItemType {
    @SerializedName("pushSnooze")
    PUSH_SNOOZE,
    @SerializedName("switcher")
    SWITCH,
    @SerializedName("switcherUser")
    USER_SWITCH,
    @SerializedName("followersSection")
    STREAMERS
}
