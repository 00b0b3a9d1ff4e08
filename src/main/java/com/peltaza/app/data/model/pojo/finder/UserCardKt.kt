/*
 * Maps a UserCard into a FullProfileEntity and a smaller SimpleUser. Null card fields become empty
 * strings, false, zero or -1. Two private helpers translate the add-info button code and the
 * attached story. @file:JvmName sets the Java class name to UserCardKt instead of the default
 * UserCardKtKt.
 */
@file:JvmName("UserCardKt")

package com.peltaza.app.data.model.pojo.finder

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.model.pojo.user.toProfileMood
import com.peltaza.app.experienceV2.remote.response.profile.toDb
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.toUI
import com.peltaza.app.profile.data.local.AdditionalInfo
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.GeoInformation
import com.peltaza.app.profile.data.photo.LiveCoverEntity
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.entity.toProfileAnswer

/**
 * Arguments are positional, so their order must match FullProfileEntity's constructor. Geo is null
 * only when city and state are both null; if only one is missing, it becomes "". Missing
 * verification codes reach VerifyState.fromInt as 0. A null storiesCount counts as 0, so there are
 * no stories. The current time is taken at each call.
 */
fun UserCard.toProfileEntity(): FullProfileEntity = FullProfileEntity(
    this.id,
    this.name ?: "",
    this.about ?: "",
    this.getGenderType(),
    FullProfileEntity.toBirthDay(this.birthDate),
    this.age,
    if (geoCity == null && geoState == null) null else
        GeoInformation(this.geoCity ?: "", this.geoState ?: ""),
    this.isOnline ?: false,
    false,
    this.isLiked,
    this.isLikedYou,
    AdditionalInfo(false, false, false, true, false),
    this.buttons,
    // -1 when no compatibility is given, 0 when it has no value
    if (this.compatibility == null) -1 else this.compatibility?.value ?: 0,
    this.infoTags,
    this.infoInterestsTag ?: InfoInterestTag("", emptyList()),
    Verification(
        Verification.VerifyState.fromInt(this.verifications?.photoVerification ?: 0),
        Verification.VerifyState.fromInt(this.verifications?.emailVerification ?: 0),
        Verification.VerifyState.fromInt(this.verifications?.fbVerification ?: 0),
        Verification.VerifyState.fromInt(this.verifications?.phoneVerification ?: 0)
    ),
    this.socialAccounts?.instagram,
    this.accentBadgesResponse,
    this.accentBadgesTop,
    -1L,
    System.currentTimeMillis(),
    this.avatar?.imagePlease() ?: "",
    this.avatar?.id ?: -1L,
    (this.storiesCount ?: 0) > 0,
    completeInfoBtnSection(),
    this.profileAnswers?.toProfileAnswer(),
    this.topGifts?.let { toUI(it) },
    this.mood?.toProfileMood(),
    this.story?.storyToLiveCover(),
    false,
    this.profileExperiences?.toDb()
)

/**
 * Applies the same null defaults as toProfileEntity to name, avatar and online state.
 */
fun UserCard.toSimpleUser(): SimpleUser = SimpleUser(
    id,
    name ?: "",
    avatar?.imagePlease() ?: "",
    getGenderType(),
    isOnline ?: false
)

/**
 * Turns showAddInfoButton 1 into INFO and 2 into ABOUT. Any other value, including null, gives
 * null.
 */
private fun UserCard.completeInfoBtnSection() = when (showAddInfoButton) {
    1 -> OwnerUserEntity.CompleteInfoBtnSection.INFO
    2 -> OwnerUserEntity.CompleteInfoBtnSection.ABOUT
    else -> null
}

/**
 * The video URL is kept as is, and a null preview becomes "".
 */
private fun UserCard.FinderStory.storyToLiveCover() = LiveCoverEntity(
    videoUrl,
    previewUrl ?: ""
)
