/*
 * Pairs a description with a list of ExclusiveGiftsItem as one BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class GiftsMeLevelEntity(
    val description: String,
    val giftsList: List<ExclusiveGiftsItem>
) : BaseMeLevelEntity()
