package com.peltaza.app.data.model.pojo.user

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.remote.LiveCoverModerationStatus
import com.peltaza.app.owner.remote.LiveCoverResponse
import com.peltaza.app.profile.data.local.AdditionalInfo
import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.GeoInformation
import com.peltaza.app.profile.data.local.ProfileMood
import com.peltaza.app.profile.data.photo.LiveCoverEntity
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profileanswers.entity.toProfileAnswer

/**
 * Null when the user has no buttons block; the chat request flag reads the thread field.
 */
private fun toButtons(user: User,): Buttons? = user.buttons?.run {
    Buttons(
        isLikeVisible = like.isVisible(),
        isThreadVisible = thread.isVisible(),
        isVideoCallVisible = videoCall.isVisible(),
        isChatReqVisible = thread.isChatRequest(),
        isMajorCrushVisible = majorCrush.isMajorCrush(),
    )
}

/**
 * Null without a compatibility block; missing fields fall back to 0 points, 40 total and state 1.
 */
fun User.compatibility(): OwnerUserEntity.CompatibilityInfo? =
    compatibility?.run {
        OwnerUserEntity.CompatibilityInfo(
            points = current ?: 0,
            total = total ?: 40,
            compatibilityState = compatibilityState ?: 1
        )
    }

/**
 * verification is always -1 here, updatedAt is the mapping time, and buyerId is -1 when there is
 * no avatar.
 */
fun User.toFullProfileEntity() = FullProfileEntity(
    id = this.id,
    name = this.name ?: "",
    about = this.about ?: "",
    photo = this.avatar?.imagePlease() ?: "",
    gender = Gender.values().find { it.type == this.genderValue } ?: Gender.NONE,
    verification = -1,
    age = this.age,
    geoInfo = if (geoCity == null && geoState == null) null else GeoInformation(geoCity ?: "", geoState ?: ""),
    isOnline = isOnline,
    isMatched = isMatched,
    isLiked = isLiked,
    isLikedYou = isLikedYou,
    additionalInfo = AdditionalInfo(
        isSuspended = this.isSuspended,
        canLiveSupport = this.isSupport,
        isBlackListed = this.isBlacklisted,
        chatReqAllowed = this.isChatReqAllowed,
        isStealthEnabled = this.isStealthEnabled
    ),
    buttons = toButtons(this),
    // -1 when there is no compatibility block at all, 0 when it has no value
    compatibility = if (compatibility == null) -1 else compatibility?.value ?: 0,
    interests = this.infoTags,
    infoInterestsTag = this.infoInterestsTag ?: InfoInterestTag("", emptyList()),
    verifications = verifications,
    socialAccounts = this.socialAccounts?.run {
        // A missing Instagram entry gives invisible with no account name, the same as a missing
        // socialAccounts block.
        SocialAccount(
            isInstagramVisible = instagram?.isVisible ?: false,
            accountName = instagram?.accountName,
        )
    } ?: SocialAccount(false, null),
    accentBadges = this.accentBadgesResponse,
    accentBadgesTop = this.accentBadgesTop,
    lastTs = this.lastTs,
    updatedAt = System.currentTimeMillis(),
    stories = storiesCount != 0,
    buyerId = avatar?.id ?: -1,
    showAddInfoButton = when (showAddInfoButton) {
        // Codes other than 1 and 2 map to null.
        1 -> OwnerUserEntity.CompleteInfoBtnSection.INFO
        2 -> OwnerUserEntity.CompleteInfoBtnSection.ABOUT
        else -> null
    },
    profileAnswer = this.profileAnswers?.toProfileAnswer(),
    profileMood = this.mood?.toProfileMood(),
    liveCover = this.liveCover?.toLiveCoverDatabase(),
    isSelfie = this.isProduct
)

/**
 * moderationStatus is 1 when there is no moderation value or getByStatus yields null; missing URLs
 * become empty strings.
 */
fun LiveCoverResponse.toLiveCoverDatabase() = LiveCoverEntity(
    videoUrl = videoUrl ?: "",
    imageUrl = previewUrl ?: "",
    enabled = enabled,
    moderationStatus = moderation?.getByStatus(moderation ?: LiveCoverModerationStatus.PENDING)
        ?: 1,
)

fun User.Mood.toProfileMood() = ProfileMood(
    key = this.key ?: "",
    emoji = this.emoji ?: "",
    color = this.color ?: "",
    title = this.title ?: "",
    text = this.text ?: "",
    description = this.description ?: "",
    btnTitle = this.btnTitle ?: ""
)

/**
 * False for null, blank or "invisible" in any case; for example "INVISIBLE" gives false and
 * "shown" gives true.
 */
private fun String?.isVisible() = this.isNullOrBlank().not() && this.equals("invisible", true).not()
/**
 * True only for "majorCrush", ignoring case.
 */
private fun String?.isMajorCrush() =
    this.isNullOrBlank().not() && this.equals("majorCrush", true)
private fun String?.isChatRequest() =
    this.isNullOrBlank().not() && this.equals("chat_request", true)
