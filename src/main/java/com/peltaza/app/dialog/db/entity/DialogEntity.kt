/*
 * Holds the state of one dialog row: participants, timestamps, counters, last message, draft,
 * presence flags and optional badge, stream and chat request data.
 */
package com.peltaza.app.dialog.db.entity

data class DialogEntity(
    @JvmField var userId: Long,
    @JvmField var ts: Long,
    @JvmField var userReadTime: Long,
    @JvmField var readTime: Long,
    @JvmField var threadType: Int,
    @JvmField var counts: Int,
    @JvmField var name: String?,
    @JvmField var lastMessage: String?,
    @JvmField var lastUserId: Long,
    @JvmField var isTyping: Boolean,
    @JvmField var isSupport: Boolean,
    @JvmField var isOnline: Boolean,
    @JvmField var isVerified: Boolean,
    @JvmField var image: String?,
    @JvmField var draft: String?,
    @JvmField var deep: Int,
    @JvmField var incoming: Int,
    @JvmField var outgoing: Int,
    @JvmField val chatRequest: Boolean?,
    @JvmField val isBlurred: Boolean?,
    @JvmField val badgeEntity: DialogEntityBadges?,
    @JvmField val isMutual: Boolean?,
    @JvmField val streamId: Long?,
    @JvmField val isOnLiveStream: Boolean?,
    @JvmField val isProduct: Boolean,
    @JvmField val isExperience: Boolean,
    @JvmField val isRecommended: Boolean,
)
