/*
 * One entry of SkinMeLevelEntity.skinsList, holding its title, avatar and icon strings.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class SkinRewardItem(
    val title: String,
    val avatarUrl: String,
    val icon: String
)
