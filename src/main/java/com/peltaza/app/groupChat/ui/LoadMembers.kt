/*
 * Appends the next page of chat members to a caller-owned list and posts a rebuilt details entity
 * that carries the other fields over unchanged.
 */
package com.peltaza.app.groupchat.ui

import com.peltaza.app.groupchat.entity.ChatDetailItemsEntity
import com.peltaza.app.groupchat.entity.ChatMemberItemEntity

suspend fun GroupChatViewModel.loadMembers(
    lastId: Long?,
    chatItems: MutableList<ChatMemberItemEntity>,
    chatDetailItemEntity: ChatDetailItemsEntity
) {
    // Throws if lastId is null.
    val membersResult = repository.loadMembers(chatId, lastId!!)

    val members = membersResult.getOrNull()

    // A failed or empty load posts nothing.
    if (members.isNullOrEmpty()) return

    // Mutates the caller's list in place, and the posted entity holds that same list.
    chatItems += members

    chatDetailsLiveData.postValue(
        ChatDetailItemsEntity(
            chatDetailItemEntity.type,
            chatDetailItemEntity.canDelete,
            chatDetailItemEntity.isMuted,
            chatDetailItemEntity.shareLink,
            chatItems
        )
    )
}
