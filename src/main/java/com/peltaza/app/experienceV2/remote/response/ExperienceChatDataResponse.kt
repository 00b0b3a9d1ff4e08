/*
 * Gson model for an experience's chat data: an optional deep link and message count, both left
 * null when the key is absent.
 */
package com.peltaza.app.experienceV2.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ExperienceChatDataResponse(
    @SerializedName("deepLink") val deepLink: String? = null,
    @SerializedName("messagesCount") val messagesCount: Int? = null
): BaseModel() {
    override fun validate(): Boolean {
        TODO("Not yet implemented")
    }
}
