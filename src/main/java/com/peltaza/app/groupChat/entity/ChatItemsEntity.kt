/*
 * Groups chat items with read state, counts, deep link and join flag; only chatInfo is non-null.
 */
package com.peltaza.app.groupchat.entity

data class ChatItemsEntity(
    val chatItems: List<BaseChatItemEntity>?,
    val readTime: Long?,
    val unreadCount: Long?,
    val participantCount: Int?,
    val chatInfo: ChatInfoEntity,
    val deepLink: String?,
    val isJoined: Boolean?
)
