/*
 * Converts an experience page response into the UI entity by copying each model field into
 * ExperienceEntity and replacing absent collections and numbers with fixed fallbacks.
 */
package com.peltaza.app.experienceV2.remote.response.page

import com.peltaza.app.experienceV2.entity.page.ExperienceChatDataEntity
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.entity.page.ExperienceIcebreakerEntity
import com.peltaza.app.experienceV2.entity.page.ExperiencePageEntity
import com.peltaza.app.common.data.model.toUi

fun ExperiencePageResponse.toUi(): ExperiencePageEntity {
    // When the "tutorial" key is missing, tutorial becomes -1.
    return ExperiencePageEntity(
        experience = this.model?.let {
            // A null model yields a null experience rather than an empty entity, and a null user
            // or chatData likewise stays null; note requestsCount is stored as requestCount.
            ExperienceEntity(
                id = it.id,
                userId = it.userId,
                user = it.user?.toUi(),
                title = it.title,
                description = it.description,
                online = it.online,
                moderation = it.moderation,
                requestCount = it.requestsCount,
                joinsCount = it.joinsCount,
                imageUrl = it.imageUrl,
                createTs = it.createTs,
                type = it.type,
                chatData = it.chatData?.let { chat ->
                    ExperienceChatDataEntity(
                        deeplink = chat.deepLink,
                        messagesCount = chat.messagesCount
                    )
                },
                shareLink = it.shareLink
            )
        },
        icebreakers = this.icebreakers?.map {
            // Icebreakers keep server order, and a null list becomes an empty list, never null.
            ExperienceIcebreakerEntity(it.id, it.value)
        } ?: listOf(),
        tutorial = this.tutorial ?: -1
    )
}
