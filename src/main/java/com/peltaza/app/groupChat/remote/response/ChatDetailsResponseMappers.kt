@file:JvmName("ChatDetailsResponseKt")

package com.peltaza.app.groupchat.remote.response

import com.peltaza.app.groupchat.entity.ChatMemberItemEntity

/**
 * A status entity is always built, with null text and color when status is
 * absent.
 */
fun ChatMemberItemResponse.mapToChatMemberItemEntity(
) = ChatMemberItemEntity(
    id = id,
    userId = userId,
    name = name,
    image = image,
    isHost = isHost,
    status = ChatMemberItemEntity.ChatMemberStatusEntity(
        text = status?.text,
        color = status?.color,
    )
)
