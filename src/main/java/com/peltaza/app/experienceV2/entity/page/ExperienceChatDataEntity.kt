/*
 * Holds an optional chat deeplink and message count; both default to null.
 */
package com.peltaza.app.experienceV2.entity.page

data class ExperienceChatDataEntity(
    val deeplink: String? = null,
    val messagesCount: Int? = null
)
