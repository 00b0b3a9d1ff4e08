package com.peltaza.app.dialog.db.entity

/**
 * Equality and copy cover every constructor field. The var fields can be changed in place; the val
 * ones change only through copy.
 */
data class DialogEntity(
    var userId: Long,
    var ts: Long,
    var userReadTime: Long,
    var readTime: Long,
    var threadType: Int,
    var counts: Int,
    var name: String?,
    var lastMessage: String?,
    var lastUserId: Long,
    var isTyping: Boolean,
    var isSupport: Boolean,
    var isOnline: Boolean,
    var isVerified: Boolean,
    var image: String?,
    var draft: String?,
    var deep: Int,
    var incoming: Int,
    var outgoing: Int,
    val chatRequest: Boolean?,
    val isBlurred: Boolean?,
    val badgeEntity: DialogEntityBadges?,
    val isMutual: Boolean?,
    val streamId: Long?,
    val isOnLiveStream: Boolean?,
    val isProduct: Boolean,
    val isExperience: Boolean,
    val isRecommended: Boolean,
)
