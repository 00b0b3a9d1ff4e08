package com.peltaza.app.dialog.db.entity

import com.peltaza.app.dialog.network.model.DialogResponse

/**
 * The row stored for a dialog the server sent: a dialog without a user gets userId -1, and the draft
 * stays empty (the local draft is written back by the caller).
 */
fun DialogResponse.Dialog.createDialogEntity(): DialogEntity {
    val mask = sourceMask ?: 0L
    val streamId = user?.streamId
    return DialogEntity(
        userId = user?.id ?: -1L,
        ts = ts,
        userReadTime = userReadTime,
        readTime = readTime,
        threadType = threadType,
        counts = counts,
        name = user?.name,
        lastMessage = lastMessage,
        lastUserId = lastUserId,
        isTyping = false,
        isSupport = user?.isSupport ?: false,
        isOnline = user?.isOnline ?: false,
        isVerified = user?.verifications?.isPhotoVerified() ?: false,
        image = user?.avatar?.let { it.urlS ?: it.urlB },
        draft = null,
        deep = deep,
        incoming = incoming,
        outgoing = outgoing,
        chatRequest = chatRequest,
        isBlurred = isBlurred,
        badgeEntity = accentBadges?.items?.let { DialogEntityBadges(it) },
        isMutual = user?.isMutual,
        streamId = streamId,
        isOnLiveStream = streamId != null && streamId != 0L,
        isProduct = user?.isProduct ?: false,
        isExperience = mask and DialogResponse.DialogMask.EXPERIENCE.bit != 0L,
        isRecommended = mask and DialogResponse.DialogMask.RECOMMENDED.bit != 0L,
    )
}
