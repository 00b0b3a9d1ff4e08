/*
 * Top-level reply for the settings request; validate rejects it when the settings object is
 * absent.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class NotificationsSettingsResponse(
    @SerializedName("settings")
    val settings: NotificationsSettings?
) : BaseModel() {
    override fun validate() = settings != null
}
