/*
 * Fetches viewer level data through MeLevelStatisticApi and turns it into UI entities: a VIP info
 * card, a sectioned list for the level screen, and the achievement rows returned after a claim.
 * Each load method follows the same path: the API call and its validation are wrapped into a
 * Result, failures are returned early, and only a validated response is mapped. The repository
 * keeps mutable state that callers must set up: ownerUser supplies avatar and name to both
 * loaders, and achieveCount is seeded by getStreamLevelSettings before claimAchieve decrements it
 * and writes it back through OwnerSettings.
 */
package com.peltaza.app.streamlevelsystem.me.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.streamlevelsystem.me.entity.BadgeMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.BaseMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.ClaimMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.DividerMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.ExclusiveGiftsItem
import com.peltaza.app.streamlevelsystem.me.entity.GiftsMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.GiftsRewardMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.GiftsRewardMultiplierItem
import com.peltaza.app.streamlevelsystem.me.entity.HeaderMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.createAchievementInfo
import com.peltaza.app.streamlevelsystem.me.entity.RechargeMeEntity
import com.peltaza.app.streamlevelsystem.me.entity.SkinMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.SkinRewardItem
import com.peltaza.app.streamlevelsystem.me.entity.TitleMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.VipInfoEntity
import com.peltaza.app.streamlevelsystem.me.remote.MeLevelStatisticApi
import com.peltaza.app.streamlevelsystem.me.remote.MeLevelStatisticResponse
import com.peltaza.app.streamlevelsystem.me.remote.MeLevelVipInfoResponse

/**
 * Holds no cache of responses; the only state kept between calls is in the three public vars
 * below.
 */
class MeLevelStatisticRepository(
    val api: MeLevelStatisticApi,
    val ownerSettings: OwnerSettings
) {
    /**
     * Must be assigned by the caller before loading, otherwise avatar URLs and the header name
     * fall back to empty strings.
     */
    var ownerUser: SimpleUser? = null
    /**
     * Number of unlocked achievements; starts at 0 and is only accurate after
     * getStreamLevelSettings has copied the stored value in.
     */
    var achieveCount = 0
    /**
     * Id of the most recently claimed achievement; -1 means no claim has been made on this
     * instance yet.
     */
    var lastAchieveId = -1L

    /**
     * Builds the VIP card from one API call, with the same error path as loadLevelStatistic and
     * claimAchieve.
     */
    suspend fun loadVipInfo(): Result<VipInfoEntity> {
        // A server error becomes ErrorResponse, an invalid body throws InvalidDataThrowable, and
        // any exception from the call is caught, so every outcome ends up as a Result.
        val remoteResult: Result<MeLevelVipInfoResponse> = try {
            val response = api.getVipInfo()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (remoteResult.isFailure()) {
            return Result.failure(remoteResult.errorResponse())
        }
        val input = remoteResult.getOrNull()
        return when {
            input != null && input.validate() -> {
                val response = input
                val owner = ownerUser
                // Feature strings are joined with line breaks, so ["A", "B"] becomes "A\nB" and a
                // missing list becomes "".
                val benefits = response.featureList.orEmpty().joinToString("\n")
                Result.success(
                    VipInfoEntity(
                        userAvatarUrl = owner?.image.orEmpty(),
                        title = response.title.orEmpty(),
                        description = response.description.orEmpty(),
                        subDescription = response.subDescription.orEmpty(),
                        features = benefits,
                        buttonText = response.button?.text.orEmpty(),
                        deepLink = response.deepLink.orEmpty(),
                        currentCoinCount = response.coinsData?.currentCount ?: 0,
                        maxCoinCount = response.coinsData?.maxCount ?: 0,
                        coinLabel = response.coinsData?.label.orEmpty(),
                    )
                )
            }
            input?.error != null -> {
                Result.failure(remoteResult.errorResponse())
            }
            else -> {
                val throwable: Throwable = InvalidDataThrowable()
                Result.failure(throwable)
            }
        }
    }

    /**
     * Produces the level screen as a flat list of typed rows in a fixed order: header, recharge,
     * achievements, gift multipliers, badges, skins, exclusive gifts. Each section after the
     * header is added only when its block is present in the response.
     */
    suspend fun loadLevelStatistic(): Result<List<BaseMeLevelEntity>> {
        val remoteResult: Result<MeLevelStatisticResponse> = try {
            val response = api.getLevelStatistic()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (remoteResult.isFailure()) {
            return Result.failure(remoteResult.errorResponse())
        }
        val input = remoteResult.getOrNull()
        return when {
            input != null && input.validate() -> {
                val response = input
                val owner = ownerUser
                val items = ArrayList<BaseMeLevelEntity>()
                val icon = owner?.image.orEmpty()
                items.add(
                    HeaderMeLevelEntity(
                        avatarUrl = icon,
                        levelConfig = StreamLevelHelper.getLevelConfig(response.viewerLevel?.currentLevel ?: 1),
                        name = owner?.name.orEmpty(),
                        level = response.viewerLevel?.currentLevel ?: 1,
                        maxLevel = response.viewerLevel?.maxLevel ?: 55,
                        currentProgress = response.viewerLevel?.currentExperience ?: 0,
                        maxProgress = response.viewerLevel?.nextLevelExperience ?: 0
                    )
                )
                val rechargeData = response.vipData?.recharge
                val recharge = rechargeData?.run {
                    RechargeMeEntity(
                        title = title.orEmpty(),
                        subtitle = subTitle.orEmpty(),
                        buttonText = buttonText.orEmpty(),
                        iconLight = image?.darkIcon.orEmpty(),
                        iconDark = image?.lightIcon.orEmpty()
                    )
                }
                // Every optional section is added as a title row, its content entity and a
                // divider, so a missing block leaves no empty title behind.
                recharge?.also {
                    items.add(
                        TitleMeLevelEntity(title = response.vipData?.title.orEmpty())
                    )
                    items.add(recharge)
                    items.add(DividerMeLevelEntity())
                }
                // Achievements are shown only while the viewer can still level up
                if ((response.viewerLevel?.currentLevel ?: 1) < (response.viewerLevel?.maxLevel ?: StreamLevelHelper.getMaxLevel())) {
                    // A null result from createAchievementInfo drops the whole section, including
                    // its title and divider.
                    response.createAchievementInfo(false)
                        ?.also {
                            items.add(
                                TitleMeLevelEntity(title = response.howToUpgrade?.title.orEmpty())
                            )
                            items.addAll(it)
                            items.add(DividerMeLevelEntity())
                        }
                }
                val giftRewardInfo = response.giftRewardInfo
                val giftsReward = giftRewardInfo?.run {
                    GiftsRewardMeLevelEntity(
                        description = subTitle.orEmpty(),
                        giftsRewardList = itemsList.orEmpty().map {
                            GiftsRewardMultiplierItem(
                                multiplier = it.multiplier ?: 0,
                                title = it.title.orEmpty()
                            )
                        }
                    )
                }
                giftsReward?.also {
                    items.add(
                        TitleMeLevelEntity(title = response.giftRewardInfo?.title.orEmpty())
                    )
                    items.add(giftsReward)
                    items.add(DividerMeLevelEntity())
                }
                val badgeReward = response.badgeReward
                val giftsBadgesDeep = badgeReward?.run {
                    BadgeMeLevelEntity(
                        description = subTitle.orEmpty(),
                        levelList = listOf(
                            1,
                            12,
                            23,
                            34,
                            45,
                            55
                        ).map { StreamLevelHelper.getLevelConfig(it) }
                    )
                }
                giftsBadgesDeep?.also {
                    items.add(
                        TitleMeLevelEntity(title = response.badgeReward?.title.orEmpty())
                    )
                    items.add(giftsBadgesDeep)
                    items.add(DividerMeLevelEntity())
                }
                val skinReward = response.skinReward
                val skinMeLevelEntity = skinReward?.run {
                    SkinMeLevelEntity(
                        description = subTitle.orEmpty(),
                        skinsList = skinList.orEmpty().map {
                            SkinRewardItem(
                                title = it.title.orEmpty(),
                                avatarUrl = owner?.image.orEmpty(),
                                icon = it.src.orEmpty()
                            )
                        }
                    )
                }
                skinMeLevelEntity?.also {
                    items.add(
                        TitleMeLevelEntity(title = response.skinReward?.title.orEmpty())
                    )
                    items.add(skinMeLevelEntity)
                    items.add(DividerMeLevelEntity())
                }
                val gifts = response.gifts
                val giftsMeLevelEntity = gifts?.run {
                    GiftsMeLevelEntity(
                        description = subTitle.orEmpty(),
                        giftsList = this@run.gifts.orEmpty().map { item ->
                            ExclusiveGiftsItem(
                                id = item.id,
                                icon = item.image.orEmpty(),
                                isActive = item.active == true,
                                title = item.title.orEmpty()
                            )
                        }
                    )
                }
                giftsMeLevelEntity?.also {
                    items.add(
                        TitleMeLevelEntity(title = response.gifts?.title.orEmpty())
                    )
                    // As the last section, the exclusive gifts get no trailing divider.
                    items.add(giftsMeLevelEntity)
                }
                Result.success(items)
            }
            input?.error != null -> {
                Result.failure(remoteResult.errorResponse())
            }
            else -> {
                val throwable: Throwable = InvalidDataThrowable()
                Result.failure(throwable)
            }
        }
    }

    /**
     * Claims one achievement, persists the level values from the response, and returns the
     * refreshed achievement rows.
     */
    suspend fun claimAchieve(achieveId: Long): Result<List<ClaimMeLevelEntity>> {
        val remoteResult: Result<MeLevelStatisticResponse> = try {
            val response = api.claimAchieve(achieveId)
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (remoteResult.isSuccess()) {
            val response = remoteResult.getOrNull()
            if (response != null) {
                // Count each claimed achievement only once
                if (lastAchieveId != achieveId) {
                    lastAchieveId = achieveId
                    achieveCount--
                }
                // This clamp keeps the count from going negative, for example when it was never
                // seeded and starts at 0, so a claim would take it to -1 and it is reset to 0.
                if (achieveCount < 0) {
                    achieveCount = 0
                }
                // The persisted level fields come from the claim response, not the earlier
                // statistic load.
                // In order: level, max level, current experience, next-level experience,
                // unlocked achievements.
                ownerSettings.updateStreamLevelSettings(
                    response.viewerLevel?.currentLevel ?: 1,
                    response.viewerLevel?.maxLevel ?: 0,
                    response.viewerLevel?.currentExperience ?: 0,
                    response.viewerLevel?.nextLevelExperience ?: 0,
                    achieveCount
                )
            }
        }
        // When the result holds an error response, its original error is logged before the failure
        // is returned.
        remoteResult.errorResponseOrNull()?.also {
            AnalyticsLogger.logException(it.originalError)
        }
        if (remoteResult.isFailure()) {
            return Result.failure(remoteResult.errorResponse())
        }
        val input = remoteResult.getOrNull()
        return when {
            input != null && input.validate() -> {
                // A null achievement list from the response becomes an empty list, so a successful
                // claim never yields null.
                Result.success(input.createAchievementInfo(true).orEmpty())
            }
            input?.error != null -> {
                Result.failure(remoteResult.errorResponse())
            }
            else -> {
                val throwable: Throwable = InvalidDataThrowable()
                Result.failure(throwable)
            }
        }
    }

    /**
     * Reads the stored stream level settings and seeds achieveCount from them; the non-null
     * assertion throws when nothing has been stored yet. It should run before claimAchieve so the
     * decrement starts from the stored count.
     */
    suspend fun getStreamLevelSettings(): OwnerUserEntity.StreamLevelSettings {
        val settings = ownerSettings.loadStreamLevelInfo()!!
        achieveCount = settings.unlockedAchievements
        return settings
    }
}
