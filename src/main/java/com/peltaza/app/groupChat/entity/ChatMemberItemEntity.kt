/*
 * Chat member record where every field is nullable; isHost defaults to false, and status pairs a
 * text with a color string.
 */
package com.peltaza.app.groupchat.entity

data class ChatMemberItemEntity(
    val id: Long? = null,
    val userId: Long? = null,
    val name: String? = null,
    val image: String? = null,
    val isHost: Boolean? = false,
    val status: ChatMemberStatusEntity? = null
) {
    data class ChatMemberStatusEntity(
        val text: String? = null,
        val color: String? = null
    )
}
