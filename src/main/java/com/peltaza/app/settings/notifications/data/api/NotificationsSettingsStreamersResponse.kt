/*
 * Reply listing followed streamers as titled sections; validate fails when items is missing, while
 * an empty list still passes.
 */
package com.peltaza.app.settings.notifications.data.api

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class NotificationsSettingsStreamersResponse(
    @SerializedName("items")
    val items: List<NotificationSettingsSection>?
) : BaseModel() {
    override fun validate() = items != null
}
