/*
 * Models one experience with every field nullable and defaulted, so partial data still builds an
 * instance, and maps its raw moderation code to an enum.
 */
package com.peltaza.app.experienceV2.entity.page

import com.peltaza.app.common.data.model.SimpleUser

data class ExperienceEntity(
    val id: Int? = null,
    val userId: Long? = null,
    val user: SimpleUser? = null,
    val title: String? = null,
    val description: String? = null,
    val online: Boolean?  = false,
    // Exposed as a field so that getModeration() can return the mapped enum
    @JvmField val moderation: Int? = 0,
    val requestCount: Int? = null,
    val joinsCount: Int? = null,
    val imageUrl: String? = null,
    val createTs: Long? = null,
    val type: Int? = null,
    val chatData: ExperienceChatDataEntity? = null,
    val shareLink: String? = null
) {
    enum class Moderation {
        REVIEW,
        SUCCESS
    }

    /**
     * Only code 2 yields SUCCESS; 1, null, the default 0 and any other value all fall back to
     * REVIEW.
     */
    fun getModeration(): Moderation =
        when (moderation) {
            1 -> Moderation.REVIEW
            2 -> Moderation.SUCCESS
            else -> Moderation.REVIEW
        }
}
