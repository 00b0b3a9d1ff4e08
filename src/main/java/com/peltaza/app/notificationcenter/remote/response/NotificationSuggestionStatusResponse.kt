/*
 * Carries the text and color of a suggestion's status, nested under its status key. Both are
 * optional, and validate() accepts any combination.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationSuggestionStatusResponse(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("color")
    val color: String? = null
)
    : BaseModel() {
    override fun validate() = true
}
