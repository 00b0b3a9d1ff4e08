/*
 * Gson model for one activity entry of a notification; every field is optional, and validate
 * always passes, so absent JSON fields simply stay null.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationActivityItemResponse(
        @SerializedName("key") val key: Long? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("count") val count: Int? = null,
        @SerializedName("deepLink") val deeplink: String? = null,
): BaseModel() {
    override fun validate() = true
}
