package com.peltaza.app.finder.guaranteedlikes.entity

/**
 * The repository passes every field, so these defaults apply only to other constructions.
 */
data class GuaranteedLikesEntity(
    val eventId: Long? = -1,
    val title: String? = "",
    val description: String? = "",
    val isBlured: Boolean? = true,
    val user: GuaranteedLikeUserEntity? = null,
)
