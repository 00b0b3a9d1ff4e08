/*
 * Groups an optional community item with its chats; the chat list defaults to empty rather than
 * null.
 */
package com.peltaza.app.community.entity

data class CommunityEntity(
    val communityItem: CommunityItemEntity? = null,
    val communityChatItems: List<CommunityChatEntity>? = listOf()
)
