/*
 * Gson model for a notification banner, holding text, alignment, colours, image, type and deep
 * link as raw optional strings.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationBannerResponse(
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("textAlign") val textAlign: String? = null,
        @SerializedName("bgColor") val bgColor: String? = null,
        @SerializedName("fontColor") val fontColor: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("deepLink") val deepLink: String? = null
) : BaseModel() {
    /**
     * Accepts every instance, even one with all fields null; no colour or alignment value is
     * checked here.
     */
    override fun validate() = true
}
