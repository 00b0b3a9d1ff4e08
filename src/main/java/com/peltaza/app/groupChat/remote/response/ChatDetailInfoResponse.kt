/*
 * Gson model of a chat's detail block: its numeric type, delete permission, mute state, share link
 * and member list, with every field optional.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatDetailInfoResponse(
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("canDelete")
    val canDelete: Boolean? = false,
    @SerializedName("isMuted")
    val isMuted: Boolean? = false,
    @SerializedName("shareLink")
    val shareLink: String? = null,
    @SerializedName("members")
    val members: List<ChatMemberItemResponse>? = null
)
