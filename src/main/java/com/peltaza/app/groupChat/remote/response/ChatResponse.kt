/*
 * Gson model for a group chat reply: a list of chat items plus read time, unread count, chat info,
 * participant count, deep link, joined flag and tutorial value. Every field is nullable with a
 * null default, so absent keys stay null.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ChatResponse(
        @SerializedName("list")             val chatItems: List<ChatItemResponse>? = null,
        @SerializedName("readTime")         val readTime: Long? = null,
        @SerializedName("unreadCount")      val unreadCount: Long? = null,
        @SerializedName("chat")             val chatInfo: ChatInfoResponse? = null,
        @SerializedName("participantCount") val participantCount: Int? = null,
        @SerializedName("deepLink")         val deepLink: String? = null,
        @SerializedName("isJoined")         val isJoined: Boolean? = null,
        @SerializedName("tutorial")         val tutorial: Int? = null
) : BaseModel() {
    /**
     * Returns true unconditionally, so validation passes even when every field is null.
     */
    override fun validate(): Boolean = true
}
