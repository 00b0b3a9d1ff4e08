/*
 * Holds one user's profile state as immutable values: the outer data class collects nested records
 * for streaming, photo limits, profile completion, counters and compatibility, plus entities from
 * other packages. There is no behaviour, so changes are made through copy with new values, and
 * equals and hashCode compare every field.
 */
package com.peltaza.app.owner

import androidx.annotation.Keep
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.profile.data.photo.LiveCoverEntity
import com.peltaza.app.profile.data.remote.Verification

@Keep
data class OwnerUserEntity(
    val id: Long,
    val name: String,
    val stream: StreamSettings,
    val photoLimitViewer: PhotoLimitViewer?,
    val completion: CompleteProfileInfo,
    val promo: PersonalizedPromo?,
    val subscribeState: SubscribeState,
    val vipTo: Long,
    val compatibility: CompatibilityInfo?,
    val storyAsCover: Boolean,
    val newReactions: Int,
    val visitors: CounterSection,
    val hideAvatarAddButn: Boolean,
    val inStealth: Boolean,
    val banned: Boolean,
    val showDiamondsPage: Boolean?,
    val explicitFilterEnabled: Boolean,
    val boost: BoostStateEntity,
    val counters: Counters,
    val lookingForGender: Gender,
    val personalizedPromoList: List<PersonalizedPromo>?,
    val showOnlineIcon: Boolean,
    val profileProgress: Int,
    val newReactionsCount: Int,
    val completeProfileSectionShowPercent: Boolean,
    val suspended: Boolean,
    val avatarUrl: String,
    val isStoryLoad: Boolean,
    val verification: Verification,
    val snap: SocialAccount?,
    val directFeatureFlowTo: Long,
    val liveCoverEntity: LiveCoverEntity?,
    val interestsCategories: List<InterestsCategoryEntity>?,
    val profileExperiences: ProfileExperienceEntity?,
    val joinedExperiences: ProfileExperienceEntity?,
) {

    data class Counters(@JvmField val followers: Long, @JvmField val following: Long, @JvmField val gifters: Long)

    @Keep
    data class CounterSection(val show: Boolean, val count: Int)

    /**
     * completeInfoBtn is nullable, so callers must handle the case with no section; no range is
     * enforced on percent.
     */
    data class CompleteProfileInfo(
        @JvmField val completeInfoBtn: CompleteInfoBtnSection?,
        @JvmField val percent: Int,
        @JvmField val showPercent: Boolean,
    )

    /**
     * Nothing here keeps uploadCount or totalUploadCount within limit.
     */
    data class PhotoLimitViewer(
        @JvmField val limit: Int,
        @JvmField val uploadCount: Int,
        @JvmField val totalUploadCount: Int,
    )

    enum class CompleteInfoBtnSection { INFO, ABOUT }

    data class StreamLevelSettings(
        @JvmField val currentLevel: Int,
        @JvmField val maxLevel: Int,
        @JvmField val currentExperience: Int,
        @JvmField val nextLevelExperience: Int,
        @JvmField val unlockedAchievements: Int,
    )

    /**
     * viewerCoins is Long but streamerCoins is Int, so the two cannot be combined without
     * conversion.
     */
    data class StreamSettings(
        @JvmField val canCreateStream: Boolean,
        @JvmField val viewerCoins: Long,
        @JvmField val streamerCoins: Int,
        @JvmField val viewerLevel: StreamLevelSettings?,
        @JvmField val viewerIsVip: Boolean,
    )

    data class CompatibilityInfo(@JvmField val current: Int, @JvmField val total: Int, @JvmField val compatibilityState: Int)

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor.
     */
    @Keep
    data class InterestsCategoryEntity(
        val title: String = "",
        val categoryId: Int = 0,
    )
}
