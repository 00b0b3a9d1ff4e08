/*
 * Describes one chat member as Gson decodes it. The JSON key "avatar" fills image, and the
 * optional status carries display text and a color string exactly as sent. Every field is
 * nullable, and isHost defaults to false.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatMemberItemResponse(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("userId")
    val userId: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val image: String? = null,
    @SerializedName("isHost")
    val isHost: Boolean? = false,
    @SerializedName("status")
    val status: ChatMemberStatusResponse? = null

) {
    @Keep
    data class ChatMemberStatusResponse(
        @SerializedName("text")
        val text: String? = null,
        @SerializedName("color")
        val color: String? = null
    )
}
