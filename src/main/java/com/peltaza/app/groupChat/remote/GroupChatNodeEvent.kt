/*
 * Closed set of events parsed from chat JSON: a new message, a deleted message, or a join with a
 * count, each tagged with its chat id.
 */
package com.peltaza.app.groupchat.remote

import com.peltaza.app.groupchat.entity.ChatItemEntity

sealed class GroupChatNodeEvent {
    class NewChatItemEvent(
        val chatItem: ChatItemEntity,
        val chatId: Long
    ): GroupChatNodeEvent()

    class DeleteChatItemEvent(
        val chatId: Long,
        val messageId: Long
    ): GroupChatNodeEvent()

    class JoinToChatEvent(
        val chatId: Long,
        val count: Int
    ): GroupChatNodeEvent()
}
