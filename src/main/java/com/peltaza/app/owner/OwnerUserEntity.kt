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

    data class Counters(val followers: Long, val following: Long, val gifters: Long)

    @Keep
    data class CounterSection(val show: Boolean, val count: Int)

    data class CompleteProfileInfo(
        val completeInfoBtn: CompleteInfoBtnSection?,
        val percent: Int,
        val showPercent: Boolean,
    )

    data class PhotoLimitViewer(
        val limit: Int,
        val uploadCount: Int,
        val totalUploadCount: Int,
    )

    enum class CompleteInfoBtnSection { INFO, ABOUT }

    data class StreamLevelSettings(
        val currentLevel: Int,
        val maxLevel: Int,
        val currentExperience: Int,
        val nextLevelExperience: Int,
        val unlockedAchievements: Int,
    )

    data class StreamSettings(
        val canCreateStream: Boolean,
        val viewerCoins: Long,
        val streamerCoins: Int,
        val viewerLevel: StreamLevelSettings?,
        val viewerIsVip: Boolean,
    )

    data class CompatibilityInfo(val current: Int, val total: Int, val compatibilityState: Int)

    @Keep
    data class InterestsCategoryEntity(
        val title: String = "",
        val categoryId: Int = 0,
    )
}
