package com.peltaza.app.streamlevelsystem.me.entity

import com.peltaza.app.streamlevelsystem.me.remote.MeLevelStatisticResponse

/**
 * Returns null rather than an empty list when the chosen source is absent. isClaim selects
 * achieveClaimList, otherwise the upgrade achievement list.
 */
fun MeLevelStatisticResponse.createAchievementInfo(isClaim: Boolean): List<ClaimMeLevelEntity>? {
    val defaultTotalLevel = 2
    val listAchievement = if (isClaim) {
        achieveClaimList
    } else {
        howToUpgrade?.achievementList
    } ?: return null
    val entityList = mutableListOf<ClaimMeLevelEntity>()
    listAchievement.forEach { item ->
        val entity = ClaimMeLevelEntity(
            id = item.id ?: 0,
            type = item.type ?: defaultTotalLevel,
            title = item.title.orEmpty(),
            subTitle = item.subTitle.orEmpty(),
            achievementCount = item.achievementCount,
            currentCount = item.currentCount,
            experienceReceive = item.experienceReceive,
            activeIcon = item.icons?.light?.active.orEmpty(),
            inActiveIcon = item.icons?.light?.inActive.orEmpty(),
            // Every row starts with a divider; the last one loses it below.
            showDivider = true,
            // The response carries no ad lock, so watch-ad rows start unlocked.
            lockWatchAd = false
        )
        // Completed achievements are moved to the top of the list
        if ((item.currentCount > 0) && (item.currentCount >= item.achievementCount) && !isClaim) {
            // Inserting at 0 reverses completed items among themselves, so completed A then B ends
            // as B, A. A count of 0 of 0 never counts as completed.
            entityList.add(0, entity)
        } else {
            entityList.add(entity)
        }
    }
    // Only the non-claim list loses its last divider.
    if (entityList.isNotEmpty() && !isClaim) {
        // The last item has no divider
        return entityList.mapIndexed { index, item ->
            if (index == entityList.lastIndex) item.copy(showDivider = false) else item
        }
    }
    return entityList
}
