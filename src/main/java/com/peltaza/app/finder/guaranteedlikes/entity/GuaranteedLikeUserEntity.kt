/*
 * Holds the liked user's id, name, avatar image and gender.
 */
package com.peltaza.app.finder.guaranteedlikes.entity

import com.peltaza.app.data.model.pojo.user.Image

data class GuaranteedLikeUserEntity(
    val id: Long,
    val name: String?,
    val avatar: Image?,
    val gender: String?,
)
