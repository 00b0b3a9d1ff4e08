/*
 * Bundles VIP texts, a deep link and current and maximum coin counts; unlike its neighbours it
 * extends no BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class VipInfoEntity(
    val userAvatarUrl: String,
    val title: String,
    val description: String,
    val subDescription: String,
    val features: String,
    val buttonText: String,
    val deepLink: String,
    val currentCoinCount: Int,
    val maxCoinCount: Int,
    val coinLabel: String
)
