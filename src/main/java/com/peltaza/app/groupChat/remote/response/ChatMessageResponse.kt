/*
 * Wraps one chat message under the "msg" key. validate always returns true, so a missing message
 * still passes.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ChatMessageResponse(
    @SerializedName("msg")
    val message: ChatItemResponse? = null
): BaseModel() {
    override fun validate(): Boolean = true
}
