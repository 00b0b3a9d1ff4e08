/*
 * Models one notification entry parsed from JSON, with each property bound to its key by
 * @SerializedName. Nested preselected text and button objects parse into their own response types.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationItemResponse(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("type")
    val type: Int,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("category")
    val category: Int? = null,
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("isRead")
    val isRead: Boolean? = false,
    @SerializedName("deepLink")
    val deepLink: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("preselectedText")
    val preselectedText: NotificationPreselectedTextResponse? = null,
    @SerializedName("buttons")
    val buttons: List<NotificationButtonResponse>? = null,
    @SerializedName("ts")
    val ts: Long? = null
)
    : BaseModel() {
    /**
     * Always returns true, so an entry passes validation even when every nullable field, including
     * id and ts, is absent.
     */
    override fun validate() = true
}
