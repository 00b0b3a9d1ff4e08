/*
 * Pairs a description with a list of GiftsRewardMultiplierItem as one BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class GiftsRewardMeLevelEntity(
    val description: String,
    val giftsRewardList: List<GiftsRewardMultiplierItem>
) : BaseMeLevelEntity()
