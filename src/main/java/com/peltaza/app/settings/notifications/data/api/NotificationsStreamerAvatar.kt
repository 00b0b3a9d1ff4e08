/*
 * Avatar holder whose url is read from the JSON key url_s.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class NotificationsStreamerAvatar(
    @SerializedName("url_s")
    val url: String
)
