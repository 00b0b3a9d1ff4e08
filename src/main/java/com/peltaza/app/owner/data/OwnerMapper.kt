/*
 * Turns network responses into the values the owner data layer stores, putting defaults in place
 * of missing fields. A button section code becomes an enum, a live cover response becomes a stored
 * row, and a boost state response becomes a BoostStateEntity.
 */
package com.peltaza.app.owner.data

import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.remote.LiveCoverResponse
import com.peltaza.app.owner.remote.OwnerUserResponse
import com.peltaza.app.profile.data.photo.LiveCoverEntity

/**
 * Code 1 gives INFO and 2 gives ABOUT. Any other value, such as 0 or 3, gives null, meaning no
 * section.
 */
internal fun OwnerUserResponse.completeInfoBtnSection(): OwnerUserEntity.CompleteInfoBtnSection? {
    return when (showAddInfoButton){
        1 -> { OwnerUserEntity.CompleteInfoBtnSection.INFO }
        2 -> { OwnerUserEntity.CompleteInfoBtnSection.ABOUT }
        else -> { null }
    }
}

/**
 * Null URLs become empty strings and a missing moderation becomes 1; otherwise moderation is its
 * status number, so FACE gives 2, for example. enabled is passed through unchanged.
 */
internal fun LiveCoverResponse.toLiveCoverDatabase(): LiveCoverEntity {
    return LiveCoverEntity(
        videoUrl = videoUrl.orEmpty(),
        previewUrl = previewUrl.orEmpty(),
        enabled = enabled,
        moderation = moderation?.let { it.getByStatus(it) } ?: 1
    )
}

/**
 * The boost state as the owner row keeps it; a missing response, flag or time reads as false or 0.
 */
internal fun UserHandyBoostStateResponse?.toUI(subscription: Boolean): BoostStateEntity {
    // subscription comes from the caller, not the response, so it keeps the caller's value even
    // when the response is null.
    return BoostStateEntity(
        subscription = subscription,
        active = this?.active ?: false,
        enabled = this?.enabled ?: false,
        duration = this?.duration ?: 0L,
        endTs = this?.endTs ?: 0L,
        nextTs = this?.nextTs ?: 0L
    )
}
