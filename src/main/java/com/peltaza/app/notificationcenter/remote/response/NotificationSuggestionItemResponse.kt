/*
 * Describes one suggested item with id, name, image and a nested status. Every field defaults to
 * null, and validate() returns true even when all four are null.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationSuggestionItemResponse(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("status")
    val status: NotificationSuggestionStatusResponse? = null
) : BaseModel() {
    override fun validate() = true
}
