/*
 * Pairs a description with a list of SkinRewardItem rows as one BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class SkinMeLevelEntity(
    val description: String,
    val skinsList: List<SkinRewardItem>
) : BaseMeLevelEntity()
