/*
 * Chat detail data: kind, delete and mute flags, share link and members, all nullable.
 */
package com.peltaza.app.groupchat.entity

data class ChatDetailItemsEntity(
    val type: ChatDetailItemType? = null,
    val canDelete: Boolean? = false,
    val isMuted: Boolean? = false,
    val shareLink: String? = null,
    val members: List<ChatMemberItemEntity>? = null
)
