/*
 * Keeps the signed-in owner's profile in the local database in step with the server and exposes it
 * to callers. Reads take the owner id from preferences and query the two DAOs. updateUser fetches
 * the owner response from the service and wraps failures in a Result. On a valid response,
 * saveToDataBase maps the user into an owner entity and a full profile entity and writes both
 * inside one DAO transaction. The save also stores the owner id and chat salt in preferences,
 * starts the socket connection, and publishes the response's prompt into an in-memory state flow
 * that loadPrompts and getPromptFlow read and clearOwnerData resets.
 */
package com.peltaza.app.owner.data

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experienceV2.remote.response.profile.toDb
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.SubscribeState
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.owner.remote.OwnerResponseHolder
import com.peltaza.app.owner.remote.Prompt
import com.peltaza.app.profile.data.toDatabase
import com.peltaza.app.profile.data.toUI
import com.peltaza.app.profile.data.local.AdditionalInfo
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.GeoInformation
import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.local.ProfileWithPhotosEntity
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity
import com.peltaza.app.profileanswers.entity.toProfileAnswer
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

/**
 * Owner rows go through dao, while profile, answers and photos go through profileDao; the locale
 * helper only supplies the unit-system flag for the fetch.
 */
class OwnerRepositoryImpl(
    private val dao: OwnerDao,
    private val profileDao: ProfileDAO,
    private val api: MeProfileService,
    private val localeHelper: LocaleHelper,
    private val socketConnection: SocketConnectionHandler,
) : OwnerUserRepository {

    /**
     * Holds the prompt from the last successful save; null means nothing has been loaded since
     * start or since clearOwnerData, and loadPrompts treats null as a reason to fetch again.
     */
    private val promptStateFlow = MutableStateFlow<Prompt?>(null)
    override fun getPromptFlow(): Flow<Prompt?> = promptStateFlow

    /**
     * Only the in-memory prompt is reset; owner and profile rows in the database stay as they are.
     */
    override suspend fun clearOwnerData() {
        promptStateFlow.value = null
    }

    override suspend fun getFullOwnerUserWithPhotos(): ProfileWithPhotosEntity? {
        return dao.loadFullOwnerUser(id)
    }

    /**
     * Read from preferences on every access, so calls made after saveToDataBase stores a new id
     * use it at once; before any id is stored, every query runs with -1.
     */
    val id: Long
        get() {
            return OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
        }

    /**
     * Each access builds a new LiveData bound to the id at that moment, so an observer of an older
     * instance keeps following the older id.
     */
    override val ownerProfileLiveData: LiveData<FullProfileEntity?>
        get() = profileDao.profileLiveData(id)

    override suspend fun loadAnswers(userId: Long): ProfileAnswerCarrierEntity? {
        return profileDao.loadProfileAnswers(userId)
    }

    /**
     * If the first query finds nothing, the code waits 300 ms and queries once more; a second miss
     * yields a placeholder with id -1, empty strings and Gender.NONE, so callers never receive
     * null.
     */
    override suspend fun loadAsSimpleUser(): SimpleUser = withContext(IO) {
        profileDao.loadAsSimple(id)
            ?: run {
                // Try again in case of data was not yet saved
                delay(300L)
                profileDao.loadAsSimple(id) ?: SimpleUser(-1L, "", "", Gender.NONE, false)
            }
    }

    override suspend fun loadInstagramAccount(): SocialAccount? {
        return profileDao.loadProfileInstagram(id)?.instagram
    }

    override suspend fun loadOwnerAvatar(): String? {
        return dao.loadOwnerAvatar(id)
    }

    override suspend fun loadOwnerUser(): OwnerUserEntity? = withContext(IO) {
        dao.loadOwnerUserEntity(id)
    }

    override fun loadOwnerUserEntityFlow(): Flow<OwnerUserEntity?> {
        return dao.loadOwnerUserEntityFlow(id)
    }

    /**
     * The Result of updateUser is ignored here: on failure, or when the response carried no
     * prompt, this returns null and the next call fetches again.
     */
    override suspend fun loadPrompts(): Prompt? {
        if (promptStateFlow.value == null) {
            updateUser()
        }
        return promptStateFlow.value
    }

    override suspend fun updateBirthDay(birthDay: Long) {
        dao.updateBirthDay(id, birthDay)
    }

    override suspend fun updateInstagramName(name: String?) {
        dao.updateInstagramName(id, name)
    }

    override suspend fun updateProfileAnswer(userId: Long, entity: ProfileAnswerCarrierEntity) {
        profileDao.insertProfileAnswers(userId, entity)
    }

    /**
     * The notification flag defaults to true when it has never been stored.
     */
    override suspend fun updateUser(): Result<Boolean> = withContext(IO) {
        val state = OwnerPrefs.sharedPreferences.getBoolean("last_notification_state", true)
        // A response with an error field becomes a failure without throwing; a response that fails
        // validate() throws InvalidDataThrowable, which getOrElse turns into a failure along with
        // any network or parsing exception.
        val result = runCatching {
            val model = api.loadOwnerUser(localeHelper.isMetricSystem(), state)
            if (model.error != null) {
                return@runCatching Result.failure<OwnerResponseHolder>(ErrorResponse(model.error))
            }
            if (!model.validate()) throw InvalidDataThrowable()

            Result.success(model)
        }.getOrElse {
            Result.failure(it)
        }
        // Failures leave here, rewrapped through errorResponse(), before anything is written.
        if (result.isFailure()) return@withContext Result.failure(result.errorResponse())

        val holder = result.getOrNull()
        // The first branch saves the holder; the !! turns a null return from saveToDataBase, which
        // happens when the response has no user, into a NullPointerException that is outside
        // runCatching and so reaches the caller.
        when {
            holder != null && holder.validate() -> {
                saveToDataBase(holder)!!
                Result.success(true)
            }

            holder?.error != null -> {
                Result.failure(result.errorResponse())
            }

            else -> {
                Result.success(true)
            }
        }
    }

    override suspend fun updateUserName(name: String) {
        dao.updateUserName(id, name)
    }

    /**
     * Builds both entities from the response user and returns null, writing nothing, when there is
     * no user.
     */
    private suspend fun saveToDataBase(it: OwnerResponseHolder): OwnerUserEntity? {
        val ownerEntity = it.user?.run {
            OwnerUserEntity(
                id = id,
                name = name ?: "",
                stream = OwnerUserEntity.StreamSettings(
                    canCreateStream = allowStream ?: false,
                    viewerCoins = streamerInfo?.coins ?: 0L,
                    streamerCoins = streamerInfo?.diamonds ?: 0,
                    viewerLevel = streamerInfo?.viewerLevel?.let { entity ->
                        OwnerUserEntity.StreamLevelSettings(
                            currentLevel = entity.currentLevel,
                            currentExperience = entity.currentExperience,
                            nextLevelExperience = entity.nextLevelExperience,
                            unlockedAchievements = entity.unlockedAchievements,
                            maxLevel = entity.maxLevel,
                        )
                    },
                    viewerIsVip = this.streamerInfo?.isVip() ?: false
                ),
                photoLimitViewer = null,
                completion = OwnerUserEntity.CompleteProfileInfo(
                    completeInfoBtn = completeInfoBtnSection(),
                    showPercent = completeProfileSectionShowPercent,
                    percent = profileProgress
                ),
                promo = personalizedPromo,
                subscribeState = SubscribeState.values().find { it.state == subscribeState }
                    ?: SubscribeState.NONE,
                vipTo = vipTo,
                compatibility = compatibility?.let {
                    // Missing fields default to current 0, total 40 and state 1.
                    OwnerUserEntity.CompatibilityInfo(
                        current = it.current ?: 0,
                        total = it.total ?: 40,
                        compatibilityState = it.compatibilityState ?: 1
                    )

                },
                storyAsCover = isStoriesOnFinder,
                newReactions = newReactionsCount ?: 0,
                visitors = OwnerUserEntity.CounterSection(
                    visitors?.isShow ?: false,
                    visitors?.count ?: 0
                ),
                hideAvatarAddButn = hideAvatarAddButton,
                inStealth = isStealthEnabled,
                banned = isBanned,
                showDiamondsPage = showDiamondsPage,
                explicitFilterEnabled = explicitFilterEnabled ?: false,
                boost = boost.toUI(boostSubscription ?: false),
                counters = OwnerUserEntity.Counters(
                    followers = counters?.followers ?: 0,
                    following = counters?.following ?: 0,
                    gifters = counters?.gifters ?: 0
                ),
                completeProfileSectionShowPercent = completeProfileSectionShowPercent,
                lookingForGender = getLookingForGenderType(),
                newReactionsCount = newReactionsCount ?: 0,
                personalizedPromoList = personalizedPromoList,
                profileProgress = profileProgress,
                showOnlineIcon = showOnlineIcon,
                avatarUrl = avatar?.imagePlease() ?: "",
                suspended = isSuspended,
                verification = verifications,
                isStoryLoad = isStoryLoad(),
                snap = socialAccounts?.snap?.let { SocialAccount(it.isVisible ?: false, it.accountName) },
                directFeatureFlowTo = directFeatureFlowTo ?: 0,
                liveCoverEntity = liveCover?.toLiveCoverDatabase(),
                interestsCategories = interestCategories?.map {
                    // A category without title or id is stored with "" and 0.
                    OwnerUserEntity.InterestsCategoryEntity(it.title ?: "", it.id ?: 0)
                } ?: emptyList(),
                profileExperiences = experiences?.toDb(),
                joinedExperiences = joinedExperiences?.toDb(),
            )
        } ?: return null

        // A server id of zero or below is replaced by the stored owner id; for example, id 0 with
        // a stored 123 gives 123, which is then written back to preferences.
        val profileEntity = it.user?.run {
            FullProfileEntity(
                id = if (id <= 0) OwnerPrefs.sharedPreferences.getLong("ownerId", -1) else id,
                name = name ?: "Unknown",
                about = about ?: "",
                gender = let {
                    // Starts at NONE and only tries a lookup when a gender string is present or
                    // the numeric value is set.
                    var gender = Gender.NONE
                    val genderValue = genderValue

                    // -1 means the server sent no numeric gender value
                    if (!TextUtils.isEmpty(this.gender) || genderValue != -1) {
                        gender = try {
                            // When no enum constant has the numeric type, the !! throws, and the
                            // catch falls back to the string.
                            Gender.values().find { it.type == genderValue }!!
                        } catch (e: Exception) {
                            // The user id and both raw gender fields are logged so that unmatched
                            // values can be traced.
                            AnalyticsLogger.log(
                                mapOf(
                                    "user_id" to id,
                                    "gender" to this.gender,
                                    "gender_value" to genderValue
                                ).toString()
                            )

                            AnalyticsLogger.logException(e)

                            // Matching ignores case, so genderValue 7 with no enum match and
                            // gender "Female" gives FEMALE, while an unknown string keeps NONE.
                            when (this.gender?.lowercase()) {
                                "male" -> Gender.MALE
                                "female" -> Gender.FEMALE
                                "non-binary" -> com.peltaza.app.common.data.model.Gender.NON_BINARY
                                else -> gender
                            }
                        }
                    }

                    gender
                },
                birthDay = FullProfileEntity.toBirthDay(birthDate),
                age = age,
                geo = if (geoCity != null || geoState != null) {
                    GeoInformation(
                        city = geoCity ?: "",
                        state = geoState ?: ""
                    )
                } else {
                    null
                },
                online = isOnline,
                matched = isMatched,
                liked = this.isLiked,
                likedMe = isLikedYou,
                info = AdditionalInfo(
                    suspended = isSuspended,
                    support = isSupport,
                    inBlackList = isBlacklisted,
                    chatRequestAllowed = isChatReqAllowed,
                    isStealthEnabled = isStealthEnabled,
                ),
                buttons = null,
                lastTsOnline = getLastTs(),
                updatedAt = System.currentTimeMillis(),
                compatibilityPercent = if (compatibility == null) -1 else compatibility?.value ?: 0,
                infoTags = infoTags,
                infoInterestsTag = infoInterestsTags
                    ?: InfoInterestTag(
                        title = "",
                        data = emptyList()
                    ),
                verification = verifications,
                instagram = socialAccounts?.instagram,
                badges = accentBadgesResponse,
                topBadges = accentTopBadgesResponse,
                avatarUrl = avatar?.imagePlease() ?: "",
                avatarId = avatar?.id ?: -1L,
                isStoryLoad = isStoryLoad(),
                completeInfoBtn = completeInfoBtnSection(),
                profileAnswers = profileAnswers?.toProfileAnswer(),
                topGifts = topGifts?.let { toUI(it) },
                mood = null,
                liveCover = liveCover?.toLiveCoverDatabase(),
                isProduct = false,
                profileExperiences = experiences?.toDb()
            )
        } ?: return null

        Timber.d("Owner update: $ownerEntity")
        Timber.d("Owner full profile update: $profileEntity")

        // These writes happen before the transaction; apply() updates the in-memory preferences at
        // once, so the id getter sees the new id even if the database write later fails.
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", profileEntity.id).apply()
        // The chat salt is taken from the response user; a null salt is passed through to
        // putString as it is.
        OwnerPrefs.sharedPreferences.edit().putString("chatSalt", it.user?.chatSalt).apply()
        // The socket is asked to connect before the database rows are written.
        socketConnection.connect()
        // The owner table is emptied before the insert, so after the save it holds a single row
        // for the current response.
        dao.runInTransaction {
            Timber.e("Transaction start")
            dao.nukeTable()
            dao.insert(ownerEntity)
            profileDao.insert(profileEntity)

            it.user?.run {
                // A missing photo list is passed as an empty list, and the avatar goes along so
                // photo mapping can use it.
                profileDao.updateProfilePhotos(id, photos?.toDatabase(id, avatar) ?: emptyList())
            }
            Timber.e("Transaction successful")
        }

        // Set after the database write; a response without a prompt sets null, which makes the
        // next loadPrompts fetch again.
        promptStateFlow.value = it.user?.prompt

        // Always non-null at this point, which the !! in updateUser relies on.
        return ownerEntity
    }
}
