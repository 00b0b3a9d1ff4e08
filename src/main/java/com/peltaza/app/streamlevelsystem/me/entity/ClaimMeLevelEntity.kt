/*
 * Carries one claimable entry as a BaseMeLevelEntity. It holds the id, type and texts, achievement
 * and current counts, experience received, active and inactive icons, and flags for the divider
 * and watch-ad lock.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class ClaimMeLevelEntity(
    val id: Long,
    val type: Int,
    val title: String,
    val subTitle: String,

    val achievementCount: Int,
    val currentCount: Int,
    val experienceReceive: Int,
    val activeIcon: String,
    val inActiveIcon: String,

    val showDivider: Boolean,
    val lockWatchAd: Boolean,
): BaseMeLevelEntity()
