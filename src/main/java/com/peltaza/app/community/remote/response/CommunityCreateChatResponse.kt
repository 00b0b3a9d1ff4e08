/*
 * Wraps the chat found under the JSON key "model", decoding its contents as a
 * CommunityChatItemResponse.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityCreateChatResponse(

    @SerializedName("model")
    val chat: CommunityChatItemResponse? = null

) : BaseModel() {

    /**
     * Always valid, including when chat is null.
     */
    override fun validate(): Boolean {
        return true
    }
}
