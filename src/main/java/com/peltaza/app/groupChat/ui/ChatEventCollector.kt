/*
 * Applies remote group chat events to the view model, ignoring any event whose chat id differs
 * from the view model's chatId.
 */
package com.peltaza.app.groupchat.ui

import com.peltaza.app.groupchat.remote.GroupChatNodeEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ChatEventCollector constructor(private val model: GroupChatViewModel) :
    FlowCollector<GroupChatNodeEvent> {
    override suspend fun emit(value: GroupChatNodeEvent) {
        when (value) {
            is GroupChatNodeEvent.NewChatItemEvent -> {
                if (value.chatId == model.chatId) {
                    // The new-messages counter goes up before the item is added to the list.
                    model.chatNewMessagesCount.value++
                    model.addChatItem(value.chatItem, false)
                }

            }
            is GroupChatNodeEvent.DeleteChatItemEvent -> {
                if (value.chatId == model.chatId) {
                    model.deleteChatItem(value.messageId, true)
                }
            }
            is GroupChatNodeEvent.JoinToChatEvent -> {
                if (value.chatId == model.chatId) {
                    // The event's count replaces the participant count rather than adding to it.
                    model.chatParticipantsCount.value = value.count
                }
            }
        }
    }
}
