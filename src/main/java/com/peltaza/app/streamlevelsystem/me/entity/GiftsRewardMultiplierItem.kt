/*
 * Plain data that pairs an integer multiplier with its title. It does not extend
 * BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class GiftsRewardMultiplierItem(
    val multiplier: Int,
    val title: String
)
