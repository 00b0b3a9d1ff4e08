/*
 * Gson model for a notification button with optional title, track, style and deep link strings;
 * validate accepts any instance, even an empty one.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationButtonResponse(
        @SerializedName("title") val title: String? = null,
        @SerializedName("track") val track: String? = null,
        @SerializedName("style") val style: String? = null,
        @SerializedName("deepLink") val deeplink: String? = null,
): BaseModel() {
    override fun validate() = true
}
