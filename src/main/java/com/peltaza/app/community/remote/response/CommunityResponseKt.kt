/*
 * Converts a chat item response into its UI entity, copying the fields one to one.
 */
@file:JvmName("CommunityResponseKt")

package com.peltaza.app.community.remote.response

import com.peltaza.app.common.data.model.toUi
import com.peltaza.app.community.entity.CommunityChatEntity

/**
 * A null user list stays null, and mapNotNull drops any user whose toUi yields null.
 */
fun CommunityChatItemResponse.toUi(): CommunityChatEntity {
	return CommunityChatEntity(
		id = id,
		title = title,
		count = count,
		readTime = readTime,
		ts = ts,
		lastMessage = lastMessage,
		type = type,
		infoLabel = infoLabel,
		isPinned = isPinned,
		users = user?.mapNotNull { userResponse -> userResponse.toUi() }
	)
}
