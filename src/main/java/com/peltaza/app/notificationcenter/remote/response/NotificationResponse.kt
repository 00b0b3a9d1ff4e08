/*
 * Wraps a notification payload: a list of sections, a list of notification items and one banner,
 * each nullable. validate() returns true even when all three are missing.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationResponse(
    @SerializedName("sections")
    val sections: List<NotificationActivityItemResponse>? = null,
    @SerializedName("notifications")
    val notifications: List<NotificationItemResponse>? = null,
    @SerializedName("banner")
    val banner: NotificationBannerResponse? = null,
) : BaseModel() {
    override fun validate() = true
}
