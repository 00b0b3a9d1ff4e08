/*
 * Turns profile-related values into column types a Room database can store, and back again,
 * through methods Room finds by their @TypeConverter annotation. Enums are stored as their ordinal
 * Int. They are read back by indexing enumValues, and an out-of-range index gives either a fixed
 * default or null. Objects and lists are stored as JSON text through the one shared Gson instance,
 * and null stays null in both directions. Ordinals follow declaration order, so reordering or
 * inserting enum constants changes what stored numbers decode to.
 */
package com.peltaza.app.profile.data.local

import androidx.room.TypeConverter
import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.owner.SubscribeState
import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.collections.getOrNull

class Converters {
    @JvmField
    val gson: Gson = GsonProvider.gson

    @TypeConverter
    fun fromGender(value: Gender) = value.ordinal

    /**
     * A stored number with no matching constant, such as -1 or one past the last ordinal, decodes
     * to Gender.NONE rather than throwing.
     */
    @TypeConverter
    fun toGender(value: Int) = enumValues<Gender>().getOrElse(value) { Gender.NONE }

    @TypeConverter
    fun fromImageStatus(value: ImageStatus) = value.ordinal

    /**
     * An unknown ordinal falls back to ImageStatus.FAILED.
     */
    @TypeConverter
    fun toImageStatus(value: Int) = enumValues<ImageStatus>().getOrElse(value) { ImageStatus.FAILED }

    @TypeConverter
    fun fromPhotoPlace(value: From) = value.ordinal

    /**
     * An unknown ordinal falls back to From.ALBUM.
     */
    @TypeConverter
    fun toPhotoPlace(value: Int) = enumValues<From>().getOrElse(value) { From.ALBUM }

    /**
     * A null state is written as the STATE_NOT_VERIFY ordinal, so it reads back as
     * STATE_NOT_VERIFY and not as null.
     */
    @TypeConverter
    fun fromVerificationState(state: Verification.VerifyState?): Int =
        state?.ordinal ?: Verification.VerifyState.STATE_NOT_VERIFY.ordinal

    /**
     * Uses the same index lookup as the other enum readers and defaults to STATE_NOT_VERIFY when
     * the stored Int is out of range.
     */
    @TypeConverter
    fun toVerificationState(state: Int): Verification.VerifyState =
        enumValues<Verification.VerifyState>()
            .getOrElse(state) { Verification.VerifyState.STATE_NOT_VERIFY }

    /**
     * Stored by ordinal like the other enums, so the order of the SubscribeState constants fixes
     * the stored numbers.
     */
    @TypeConverter
    fun fromSubscribeState(value: SubscribeState) = value.ordinal

    /**
     * A null tag maps to a null column, and toInfoInterestsTag maps a null column back to a null
     * tag.
     */
    @TypeConverter
    fun fromInfoInterestsTag(tag: InfoInterestTag?): String? {
        if (tag == null) return null
        return gson.toJson(tag, InfoInterestTag::class.java)
    }

    @TypeConverter
    fun toInfoInterestsTag(tagStr: String?): InfoInterestTag? {
        if (tagStr == null) return null
        val type = InfoInterestTag::class.java
        return gson.fromJson(tagStr, type)
    }

    @TypeConverter
    fun fromInfoTagList(tagList: List<InfoTag>?): String? {
        if (tagList == null) return null
        // Passing a TypeToken type rather than List::class keeps the element type InfoTag known to
        // Gson despite generic erasure.
        val type = object : TypeToken<List<InfoTag?>?>() {}.type
        return gson.toJson(tagList, type)
    }

    @TypeConverter
    fun toInfoTagList(tagListStr: String?): List<InfoTag?>? {
        if (tagListStr == null) return null
        // Reading with the same TypeToken lets Gson build InfoTag objects, where the raw List
        // class would give generic maps. Malformed JSON makes fromJson throw rather than return
        // null.
        val type = object : TypeToken<List<InfoTag?>?>() {}.type
        return gson.fromJson<List<InfoTag?>>(tagListStr, type)
    }

    /**
     * Each object converter from here down follows one pattern: null in gives null out, and
     * otherwise Gson writes or reads JSON for the named class.
     */
    @TypeConverter
    fun fromAccentBadges(entity: AccentBadgesResponse?): String? {
        if (entity == null) return null
        val type = AccentBadgesResponse::class.java
        return gson.toJson(entity, type)
    }

    @TypeConverter
    fun toAccentBadges(entityString: String?): AccentBadgesResponse? {
        if (entityString == null) return null
        val type = AccentBadgesResponse::class.java
        return gson.fromJson<AccentBadgesResponse?>(entityString, type)
    }

    @TypeConverter
    fun fromTopAccentBadges(entity: AccentBadgesTopResponse?): String? {
        if (entity == null) return null
        val type = AccentBadgesTopResponse::class.java
        return gson.toJson(entity, type)
    }

    @TypeConverter
    fun toTopAccentBadges(entityString: String?): AccentBadgesTopResponse? {
        if (entityString == null) return null
        val type = AccentBadgesTopResponse::class.java
        return gson.fromJson<AccentBadgesTopResponse?>(entityString, type)
    }

    @TypeConverter
    fun fromProfileExperiences(entity: ProfileExperienceEntity?): String? {
        if (entity == null) return null
        val type = ProfileExperienceEntity::class.java
        return gson.toJson(entity, type)
    }

    @TypeConverter
    fun toProfileExperiences(presentsJson: String?): ProfileExperienceEntity? {
        if (presentsJson == null) return null
        val type = ProfileExperienceEntity::class.java
        return gson.fromJson(presentsJson, type)
    }

    @TypeConverter
    fun fromUserAnswers(entity: ProfileAnswerCarrierEntity?): String? {
        if (entity == null) return null
        val type = ProfileAnswerCarrierEntity::class.java
        return gson.toJson(entity, type)
    }

    /**
     * Paired with fromUserAnswers, so a ProfileAnswerCarrierEntity round-trips through one JSON
     * text column.
     */
    @TypeConverter
    fun tomUserAnswers(entityString: String?): ProfileAnswerCarrierEntity? {
        if (entityString == null) return null
        val type = ProfileAnswerCarrierEntity::class.java
        return gson.fromJson<ProfileAnswerCarrierEntity?>(entityString, type)
    }

    @TypeConverter
    fun fromUserGifts(gifts: ProfileTopGifts?): String? {
        if (gifts == null) return null
        val type = ProfileTopGifts::class.java
        return gson.toJson(gifts, type)
    }

    @TypeConverter
    fun toUserGifts(giftsString: String?): ProfileTopGifts? {
        if (giftsString == null) return null
        val type = ProfileTopGifts::class.java
        return gson.fromJson<ProfileTopGifts?>(giftsString, type)
    }

    /**
     * Null is stored as -1. toCompleteInfoBtnSection turns that back into null because
     * getOrNull(-1) returns null, so null survives the round trip here, unlike the verification
     * state.
     */
    @TypeConverter
    fun fromCompleteInfoBtnSection(value: OwnerUserEntity.CompleteInfoBtnSection?): Int {
        return value?.ordinal ?: -1
    }

    /**
     * Unlike the other enum readers, this one has no default: any out-of-range Int decodes to
     * null.
     */
    @TypeConverter
    fun toCompleteInfoBtnSection(value: Int): OwnerUserEntity.CompleteInfoBtnSection? {
        return enumValues<OwnerUserEntity.CompleteInfoBtnSection>().getOrNull(value)
    }

    @TypeConverter
    fun fromPersonalizedPromo(promo: PersonalizedPromo?): String? {
        if (promo == null) return null
        val type = PersonalizedPromo::class.java
        return gson.toJson(promo, type)
    }

    @TypeConverter
    fun toPersonalizedPromo(promoString: String?): PersonalizedPromo? {
        if (promoString == null) return null
        val type = PersonalizedPromo::class.java
        return gson.fromJson<PersonalizedPromo?>(promoString, type)
    }

    /**
     * A TypeToken over nullable elements keeps InterestsCategoryEntity known to Gson for both
     * writing and reading.
     */
    @TypeConverter
    fun fromInterestsCategories(tagList: List<OwnerUserEntity.InterestsCategoryEntity>?): String? {
        if (tagList == null) return null
        val type = object : TypeToken<List<OwnerUserEntity.InterestsCategoryEntity?>?>() {}.type
        return gson.toJson(tagList, type)
    }

    @TypeConverter
    fun toInterestsCategories(tagListStr: String?): List<OwnerUserEntity.InterestsCategoryEntity?>? {
        if (tagListStr == null) return null
        val type = object : TypeToken<List<OwnerUserEntity.InterestsCategoryEntity?>?>() {}.type
        return gson.fromJson<List<OwnerUserEntity.InterestsCategoryEntity?>>(tagListStr, type)
    }

    /**
     * The nullable element type lets null entries inside the list pass through Gson as JSON nulls.
     */
    @TypeConverter
    fun fromPersonalizedPromoList(promo: List<PersonalizedPromo?>?): String? {
        if (promo == null) return null
        val type = object : TypeToken<List<PersonalizedPromo?>?>() {}.type
        return gson.toJson(promo, type)
    }

    /**
     * Reading back needs the same TypeToken so that elements come out as PersonalizedPromo objects
     * or null.
     */
    @TypeConverter
    fun toPersonalizedPromoList(promoString: String?): List<PersonalizedPromo?>? {
        if (promoString == null) return null
        val type = object : TypeToken<List<PersonalizedPromo?>?>() {}.type
        return gson.fromJson<List<PersonalizedPromo?>>(promoString, type)
    }
}
