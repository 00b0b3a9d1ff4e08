/*
 * Keeps user profiles in step between the local ProfileDAO and the remote ProfileService. Reads
 * check local storage first, and network loads turn a ProfileResponseHolder into a
 * FullProfileEntity that is saved through dao.insert. Every network outcome is wrapped in a
 * Result, so failures are logged and reach callers as null or a skipped write, not as thrown
 * exceptions. Fire-and-forget work (updateLike, the background load in profileLiveData) runs on
 * `scope` with the IO dispatcher. The suspend functions run in the caller's coroutine.
 */
package com.peltaza.app.profile.data

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experienceV2.remote.response.profile.toDb
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.local.AdditionalInfo
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.GeoInformation
import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.local.ProfileMood
import com.peltaza.app.profile.data.photo.LiveCoverEntity
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.ProfileResponseHolder
import com.peltaza.app.profile.data.remote.ProfileService
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.entity.toProfileAnswer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ProfileRepository(
    val dao: ProfileDAO,
    val api: ProfileService
) {

    /**
     * Defaults to GlobalScope, so launched jobs are tied to no lifecycle and outlive any caller;
     * being a var, it can be swapped for another scope before use.
     */
    var scope: CoroutineScope = GlobalScope

    /**
     * Returns at once; the DAO write happens later on `scope`, and the match flag picks which DAO
     * method records the like.
     */
    fun updateLike(id: Long, match: Boolean) {
        scope.launch(IO) {
            if (match)
                dao.likeIfMatch(id)
            else
                dao.likeIfNotMatch(id)
        }
    }

    suspend fun getPhotosByUserId(userId: Long) = dao.getPhotosByUserId(userId)

    /**
     * A stored profile wins. On a miss, the full network load also saves the entity and may write
     * photos, and the result is cut down to SimpleUser. Null means both sources came up empty.
     */
    suspend fun loadAsSimple(config: ProfileConfig): SimpleUser? {
        val inDb = dao.loadAsSimple(config.userId)
        if (inDb != null) return inDb

        val fromNet =
            loadProfileFromNetSync(config)

        return fromNet?.let { SimpleUser(it.id, it.name, it.avatarUrl, it.gender, it.online) }
    }

    /**
     * A null photo list counts as empty. The DAO is only called when toDatabase produces at least
     * one row, so an empty result leaves stored photos untouched by this call.
     */
    private suspend fun proceedProfilePhotos(
        profilePhotos: List<AvatarResponse>?,
        ownerId: Long,
        profileAvatar: AvatarResponse?
    ) = withContext(IO) {
        val photos = (profilePhotos ?: emptyList()).toDatabase(ownerId, profileAvatar)
        if (photos.isNotEmpty()) {
            dao.updateProfilePhotos(ownerId, photos)
        }
    }

    /**
     * Works in three stages: fetch into a Result, map to an entity Result, then log and persist.
     * Every Throwable from the call is caught, so callers get null on any failure.
     */
    suspend fun loadProfileFromNetSync(
        config: ProfileConfig
    ): FullProfileEntity? {
        val result: Result<ProfileResponseHolder> = try {
            val holder = api.loadProfile(config.userId, config.eventId, config.pageViewContext, config.context)
            // An error object in the body becomes a failure carrying ErrorResponse. Invalid data
            // throws InvalidDataThrowable, which the catch below turns into a failure.
            if (holder.error != null) {
                Result.failure(ErrorResponse(holder.error))
            } else {
                if (!holder.validate()) throw InvalidDataThrowable()
                Result.success(holder)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Failures carry the stored error forward. A holder that is missing or invalid at this
        // point fails with its error if it has one, else with InvalidDataThrowable.
        val entityResult: Result<FullProfileEntity> = if (result.isFailure()) {
            Result.failure(result.errorResponse())
        } else {
            val holder = result.getOrNull()
            if (holder == null || !holder.validate()) {
                if (holder?.error != null)
                    Result.failure(result.errorResponse())
                else
                    Result.failure(InvalidDataThrowable())
            } else {
                // Profiles opened from FINDER skip the photo write; the entity itself is still
                // built and saved.
                if (config.openFrom != OpenFrom.FINDER) {
                    val avatar = holder.profileResponse?.avatar
                    val photos = holder.profileResponse?.photos
                    proceedProfilePhotos(photos, config.userId, avatar)
                }
                // Evaluates to null when profileResponse is absent; Result(null) then yields
                // nothing to insert and a null return.
                val entity = holder.profileResponse?.let { response ->
                    val name = response.name
                    val aboutMe = response.about
                    val genderValue = response.genderValue ?: -1
                    var gender = Gender.NONE
                    // Gender stays NONE only when both the numeric value and the string are
                    // missing. Otherwise the value is looked up first.
                    if (!TextUtils.isEmpty(response.genderStr) || genderValue != -1) {
                        // An unknown gender type falls back to the gender string
                        gender = try {
                            Gender.values().find {
                                it.type == genderValue
                            }!!
                        } catch (e: Exception) {
                            // An unmatched type makes `!!` throw, and the string decides instead,
                            // compared in lower case. For example, type 99 with "Female" gives
                            // FEMALE. An unknown string keeps NONE.
                            when (response.genderStr?.lowercase(Locale.getDefault())) {
                                "male" -> Gender.MALE
                                "female" -> Gender.FEMALE
                                "non-binary" -> Gender.NON_BINARY
                                else -> gender
                            }
                        }
                    }
                    val online = response.isOnline ?: false
                    val geoCity = response.geoCity
                    val geoState = response.geoState
                    // Geo info is null only when both parts are missing; if just one is missing,
                    // that part becomes an empty string.
                    val geoInformation = if (geoCity == null && geoState == null) null
                    else GeoInformation(geoCity ?: "", geoState ?: "")
                    val age = response.age ?: 0
                    val isMatch = response.isMatched ?: false
                    val hasLiked = response.isLiked ?: false
                    val hasLikedMe = response.isLikedYou ?: false
                    val isSuspended = response.isSuspended ?: false
                    val isSupport = response.isSupport ?: false
                    val isBlacklisted = response.isBlacklisted ?: false
                    val isChatReqAllowed = response.isChatReqAllowed ?: false
                    val additionalInfo = AdditionalInfo(isSuspended, isSupport, isBlacklisted, isChatReqAllowed, false)
                    // Converts seconds to milliseconds, e.g. lastTs 1500 becomes 1500000; a
                    // missing value gives 0.
                    val updateTs = (response.lastTs ?: 0) * 1000L
                    val loadTs = System.currentTimeMillis()

                    val buttonsResponse = response.buttonsResponse
                    val buttons = buttonsResponse?.buttons()
                    // -1 when the compatibility block is missing, 0 when it exists but has no
                    // value.
                    val compatibility = response.compatibility?.let { it.value ?: 0 } ?: -1
                    val profileTags = response.infoTags
                    val infoInterestTag = response.infoInterestsTags ?: InfoInterestTag("", listOf())
                    val verification = response.verification ?: Verification()
                    val social = response.socialAccounts?.instagram
                    val accentBadges = response.accentBadgesResponse
                    // With no avatar, the id falls back to -1 and the URL to an empty string.
                    val avatarAccentsId = response.avatar?.id ?: -1L
                    val avatar = response.avatar?.imagePlease() ?: ""
                    val birthDate = FullProfileEntity.toBirthDay(response.birthDate)
                    // A null storiesCount is not equal to 0, so it also counts as having stories.
                    val hasStories = response.storiesCount != 0
                    // 1 maps to INFO, 2 to ABOUT, and any other value or a missing field to null.
                    val addInfoDisplayBlock = response.showAddInfoButton?.let { shi ->
                        when (shi) {
                            1 -> OwnerUserEntity.CompleteInfoBtnSection.INFO
                            2 -> OwnerUserEntity.CompleteInfoBtnSection.ABOUT
                            else -> null
                        }
                    }
                    val profileAnswer = response.profileAnswers?.toProfileAnswer()
                    val topGifts = response.topGifts?.let { toUI(it) }
                    val accentTopBadges = response.accentTopBadgesResponse
                    val profileMood = response.mood?.let { mood ->
                        ProfileMood(
                            mood.key ?: "",
                            mood.emoji ?: "",
                            mood.color ?: "",
                            mood.title ?: "",
                            mood.text ?: "",
                            mood.description ?: "",
                            mood.btnTitle ?: "",
                        )
                    }
                    // Missing URLs become empty strings. The moderation value comes from
                    // getByStatus called on the status itself and is 1 when moderation is absent.
                    val screenCover = response.liveCover?.let {
                        LiveCoverEntity(
                            it.videoUrl ?: "",
                            it.previewUrl ?: "",
                            it.enabled,
                            it.moderation?.let { status -> status.getByStatus(status) } ?: 1
                        )
                    }

                    val product = response.isProduct
                    val profileExperience = response.profileExperiences?.toDb()
                    // A missing name is stored as "Unknown" and a missing about text as empty.
                    FullProfileEntity(
                        response.id,
                        name ?: "Unknown", aboutMe ?: "", gender,
                        birthDate, age, geoInformation, online,
                        isMatch, hasLiked, hasLikedMe, additionalInfo,
                        buttons, compatibility, profileTags, infoInterestTag,
                        verification, social,
                        accentBadges, accentTopBadges,
                        updateTs,
                        loadTs,
                        avatar,
                        avatarAccentsId,
                        hasStories,
                        addInfoDisplayBlock,
                        profileAnswer,
                        topGifts,
                        profileMood,
                        screenCover,
                        product,
                        profileExperience,
                    )
                }
                Result(entity)
            }
        }
        // Only failures have an error here; their original error is logged.
        entityResult.errorResponseOrNull()?.also {
            Timber.e(it.originalError)
        }
        val ent = entityResult.getOrNull()
        // Only a successful, non-null entity is written, so a failed load never overwrites what is
        // already stored.
        if (entityResult.isSuccess() && ent != null)
            dao.insert(ent)
        return entityResult.getOrNull()
    }

    /**
     * The LiveData comes straight from the DAO and is returned before any network work finishes.
     * Only an explicit true starts the background load; false or null skip it.
     */
    fun profileLiveData(config: ProfileConfig, loadNetProfile: Boolean? = true): LiveData<FullProfileEntity?> {
        val data = dao.profileLiveData(config.userId)
        if (loadNetProfile == true) {
            scope.launch(IO) {
                loadProfileFromNetSync(config)
            }
        }
        return data
    }

    /**
     * The body is read as text and tried as an ErrorResponse. Text that fails to parse is treated
     * as carrying no error.
     */
    suspend fun unlikeUser(userId: Long, trackId: String) {
        val result: Result<String> = try {
            val body = api.unlikeUser(userId, trackId)
            try {
                val json = body.string()
                val error: ErrorResponse? =
                    try {
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                // Any body whose parsed error field is null, including non-JSON text, counts as
                // success.
                if (error?.error != null)
                    Result.failure(error)
                else
                    Result.success(json)
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                // Closing in finally releases the body whether reading or parsing succeeded or
                // threw.
                body.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // The local unlike is recorded only after the server accepted it; failures are dropped
        // without logging or rethrowing.
        if (result.isSuccess() && result.getOrNull() != null) {
            dao.unlike(userId)
        }
    }
}
