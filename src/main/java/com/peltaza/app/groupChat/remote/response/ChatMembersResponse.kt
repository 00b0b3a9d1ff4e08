/*
 * Wraps the server's member list. validate always returns true, so a body with no members still
 * passes.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ChatMembersResponse(
    @SerializedName("members")
    val members: List<ChatMemberItemResponse>? = null
): BaseModel() {
    override fun validate(): Boolean = true
}
