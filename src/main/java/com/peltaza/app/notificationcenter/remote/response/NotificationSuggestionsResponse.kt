package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * One page of friend suggestions; a missing list reads as no suggestions.
 */
@Keep
data class NotificationSuggestionsResponse(
    @SerializedName("suggestions")
    val suggestions: List<NotificationSuggestionItemResponse>? = null
) : BaseModel() {
    override fun validate() = true
}
