/*
 * Data class holding one user's full profile as a snapshot of immutable values, with nullable
 * fields for sections that may be absent. Its companion turns a "yyyy-MM-dd" birth date into the
 * epoch-millis value stored in birthDay.
 */
package com.peltaza.app.profile.data.local

import androidx.annotation.Keep
import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.photo.LiveCoverEntity
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keep stops code shrinkers from removing or renaming this class and its members.
 */
@Keep
data class FullProfileEntity(
    val id: Long,
    val name: String,
    val about: String,
    val gender: Gender,
    val birthDay: Long,
    val age: Int,
    val geo: GeoInformation?,
    val online: Boolean,
    val matched: Boolean,
    val liked: Boolean,
    val likedMe: Boolean,
    val info: AdditionalInfo,
    val buttons: Buttons?,
    val compatibilityPercent: Int,
    val infoTags: List<InfoTag>?,
    val infoInterestsTag: InfoInterestTag,
    val verification: Verification,
    val instagram: SocialAccount?,
    val badges: AccentBadgesResponse?,
    val topBadges: AccentBadgesTopResponse?,
    val lastTsOnline: Long,
    val updatedAt: Long,
    val avatarUrl: String,
    val avatarId: Long,
    val isStoryLoad: Boolean,
    val completeInfoBtn: OwnerUserEntity.CompleteInfoBtnSection?,
    val profileAnswers: ProfileAnswerCarrierEntity?,
    val topGifts: ProfileTopGifts?,
    val mood: ProfileMood?,
    val liveCover: LiveCoverEntity?,
    val isProduct: Boolean,
    val profileExperiences: ProfileExperienceEntity?
) {

    companion object {

        /**
         * Parsing uses a single formatter shared by every caller. SimpleDateFormat is not
         * thread-safe, so toBirthDay locks on it. JvmField exposes it to Java as a plain static
         * field.
         */
        @JvmField
        val parseDf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // Parses a "yyyy-MM-dd" date to epoch millis; -1 when missing or unparsable.
        fun toBirthDay(birthDay: String?): Long {
            // Parsing uses the default time zone, so "2000-01-01" becomes local midnight rather
            // than UTC midnight. The formatter is lenient, so "2000-13-01" rolls over to
            // 2001-01-01 instead of failing.
            return birthDay?.let { kotlin.runCatching { synchronized(parseDf) { parseDf.parse(it).time } }.getOrDefault(-1L) } ?: -1
        }
    }
}
