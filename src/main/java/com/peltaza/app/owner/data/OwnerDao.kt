/*
 * Reads and writes the owner's data with Room in three styles: blocking nullable calls, one-shot
 * suspend calls, and LiveData or Flow queries that Room re-runs when a table they read changes.
 * Narrow SELECTs name only some columns, and Room fills small holder types such as
 * PhotoLimitViewer, StreamSettings or BoostStateEntity by matching column names to their fields,
 * so renaming a column breaks that mapping. Writes are mostly UPDATEs of a few named columns for
 * one id. They leave every other column as it is and do nothing when no row matches. Callers that
 * need several writes to land together wrap them in runInTransaction.
 */
package com.peltaza.app.owner.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.local.ProfileWithPhotosEntity
import com.peltaza.app.profile.data.photo.PhotoEntity
import com.peltaza.app.profile.data.remote.Verification
import kotlinx.coroutines.flow.Flow

/**
 * Room access to the owner table, the owner's rows of the photos table and a few columns of the
 * users table. The queries are the ones OwnerDao_Impl runs.
 */
@Dao
interface OwnerDao {
    /**
     * REPLACE overwrites the stored owner row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: OwnerUserEntity)

    /**
     * Deletes every row in owner, not just the row for one id.
     */
    @Query("DELETE FROM owner")
    suspend fun nukeTable()

    /**
     * Blocking and nullable: null when no owner row has this id. It must run off the main thread.
     */
    @Query("SELECT * FROM owner WHERE id =:userId")
    fun loadOwnerUserEntity(userId: Long): OwnerUserEntity?

    /**
     * Room re-emits on this Flow whenever the owner table changes, not only this row.
     */
    @Query("SELECT * FROM owner WHERE id =:userId")
    fun loadOwnerUserEntityFlow(userId: Long): Flow<OwnerUserEntity?>

    @Transaction
    @Query("SELECT * FROM users WHERE id =:userId")
    fun loadFullOwnerUser(userId: Long): ProfileWithPhotosEntity?

    @Query("SELECT completion_percent FROM owner WHERE id =:userId")
    suspend fun loadCompletionPercent(userId: Long): Int

    /**
     * Room fills CompleteProfileInfo from these three columns by name. The LiveData emits null
     * when no owner row has the id and emits again after any change to owner.
     */
    @Query("SELECT completion_section, completion_percent,completion_showPercent FROM owner WHERE id =:userId")
    fun completionLiveData(userId: Long): LiveData<OwnerUserEntity.CompleteProfileInfo?>

    /**
     * The inner SELECT only narrows users to the one row; the outer one keeps the six columns that
     * fill ProfileForShare. The result is null when no row matches.
     */
    @Query("SELECT `id`, `name`, `gender`, `age`, `online`, `avatarUrl` FROM (SELECT * FROM users WHERE id =:id)")
    suspend fun loadForShare(id: Long): ProfileForShare?

    @Query("UPDATE users SET name = :userName WHERE id = :userId")
    suspend fun updateUserName(userId: Long, userName: String)

    /**
     * Passing null stores SQL NULL, which clears the Instagram name.
     */
    @Query("UPDATE users SET instagram_accountName = :instName WHERE id = :userId")
    suspend fun updateInstagramName(userId: Long, instName: String?)

    /**
     * Room binds the Boolean as an integer, 1 for true and 0 for false; getExplicitFilter reads it
     * back.
     */
    @Query("UPDATE owner SET explicitFilterEnabled = :isEnabled WHERE id = :userId")
    suspend fun updateExplicitFilter(userId: Long, isEnabled: Boolean)

    /**
     * Null both when no owner row has the id and when the column holds NULL.
     */
    @Query("SELECT explicitFilterEnabled from owner WHERE id = :ownerId")
    suspend fun getExplicitFilter(ownerId: Long): Boolean?

    @Query("UPDATE users SET birthDay = :date WHERE id = :userId")
    suspend fun updateBirthDay(userId: Long, date: Long)

    /**
     * Gender comes from users, while getLookingForGender reads owner; the result is null when no
     * users row matches.
     */
    @Query("SELECT gender from users WHERE id = :id")
    suspend fun getGender(id: Long): Gender?

    @Query("SELECT directFeatureFlowTo from owner WHERE id = :ownerId")
    suspend fun getDirectFeatureFlowTo(ownerId: Long): Long?

    /**
     * Nullable, so a missing row yields null rather than throwing.
     */
    @Query("SELECT vipTo from owner WHERE id = :ownerId")
    suspend fun getVipTo(ownerId: Long): Long?

    @Query("SELECT vipTo from owner WHERE id = :ownerId")
    fun getVipToFlow(ownerId: Long): Flow<Long?>

    /**
     * Read from owner, unlike getGender; null when no row matches.
     */
    @Query("SELECT lookingForGender from owner WHERE id = :ownerId")
    suspend fun getLookingForGender(ownerId: Long): Gender?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addPhoto(photo: PhotoEntity)

    /**
     * These are the stored limit counters, kept apart from photosCount, which counts real photo
     * rows. For example, setPhotoLimitCount changes photoLimit_uploadCount, and this LiveData then
     * re-emits.
     */
    @Query("SELECT photoLimit_limit, photoLimit_uploadCount, photoLimit_totalUploadCount FROM owner WHERE id = :userId")
    fun photoLimitLiveData(userId: Long): LiveData<OwnerUserEntity.PhotoLimitViewer?>

    /**
     * Reads the same three columns as photoLimitLiveData, but only once.
     */
    @Query("SELECT photoLimit_limit, photoLimit_uploadCount, photoLimit_totalUploadCount FROM owner WHERE id = :id")
    suspend fun loadPhotoLimit(id: Long): OwnerUserEntity.PhotoLimitViewer?

    /**
     * Counts the owner's rows in photos, i.e. the photos actually stored locally.
     */
    @Query("SELECT COUNT(photoId) FROM photos WHERE ownerId = :ownerId")
    suspend fun photosCount(ownerId: Long): Int

    /**
     * Null when no owner row has the id.
     */
    @Query("SELECT verification_email FROM owner WHERE id = :ownerId")
    suspend fun ownerEmailVerification(ownerId: Long): Verification.VerifyState?

    @Query("UPDATE owner SET photoLimit_uploadCount = :count WHERE id = :ownerId")
    suspend fun setPhotoLimitCount(ownerId: Long, count: Int)

    /**
     * Flips only live_cover_enabled; the URLs and moderation stay as updateOwnerLiveCover last
     * wrote them.
     */
    @Query("UPDATE owner SET live_cover_enabled = :enabled WHERE id= :userId")
    suspend fun enableOwnerLiveCover(userId: Long, enabled: Boolean)

    /**
     * Writes only the loading state column, which updateOwnerLiveCover leaves untouched.
     */
    @Query("UPDATE owner SET live_cover_onLoadingState = :state WHERE id = :userId")
    suspend fun updateOwnerLiveCoverLoading(userId: Long, state: Int)

    /**
     * Overwrites the four live cover columns in one statement, for example with the values
     * toLiveCoverDatabase builds, where null URLs arrive as empty strings and a missing moderation
     * as 1. live_cover_onLoadingState is not set here.
     */
    @Query("UPDATE owner SET live_cover_videoUrl = :videoUrl, live_cover_previewUrl = :previewUrl, live_cover_enabled = :enabled, live_cover_moderation = :moderation WHERE id =:userId")
    suspend fun updateOwnerLiveCover(
        userId: Long,
        videoUrl: String,
        previewUrl: String,
        enabled: Boolean,
        moderation: Int
    )

    /**
     * The subquery narrows owner to one row, and the six boost_state_ columns fill
     * BoostStateEntity. updateBoostState writes five of them, so this LiveData re-emits after each
     * boost update.
     */
    @Query("SELECT `boost_state_subscription`, `boost_state_active`, `boost_state_enabled`, `boost_state_duration`, `boost_state_end`, `boost_state_next` FROM (SELECT * FROM owner WHERE id =:userId)")
    fun loadBoostState(userId: Long): LiveData<BoostStateEntity?>

    /**
     * Null when no owner row has the id.
     */
    @Query("SELECT banned from owner WHERE id = :ownerId")
    suspend fun isBanned(ownerId: Long): Boolean?

    /**
     * boost_state_subscription is left as it is.
     */
    @Query("UPDATE owner SET boost_state_active = :isActive, boost_state_enabled = :enabled, boost_state_duration = :duration, boost_state_end =:endTs,boost_state_next =:nextTs WHERE id = :userId")
    suspend fun updateBoostState(
        userId: Long,
        isActive: Boolean,
        enabled: Boolean,
        duration: Long,
        endTs: Long,
        nextTs: Long
    )

    /**
     * Nine streams_ columns fill StreamSettings; loadStreamLevelSettings also reads the five level
     * columns among them on their own.
     */
    @Query("SELECT streams_viewerCoins, streams_streamerCoins, streams_canCreate, streams_level_currentLevel, streams_level_maxLevel, streams_level_currentExperience, streams_level_nextLevelExperience, streams_level_unlockedAchievements, streams_isVip  FROM owner WHERE id = :id")
    suspend fun loadStreamSettings(id: Long): OwnerUserEntity.StreamSettings?

    @Query("UPDATE owner SET streams_viewerCoins = :viewerCoins, streams_streamerCoins = :streamCoins WHERE id = :userId")
    suspend fun updateStreamBalance(userId: Long, viewerCoins: Long, streamCoins: Int)

    /**
     * Sets only the five streams_level_ columns; the coin balances, streams_canCreate and
     * streams_isVip are left as they are.
     */
    @Query("UPDATE owner SET streams_level_currentLevel = :currentLevel, streams_level_maxLevel = :maxLevel, streams_level_currentExperience = :currentExperience, streams_level_nextLevelExperience = :nextLevelExperience, streams_level_unlockedAchievements = :unlockAchieves WHERE id = :userId")
    suspend fun updateStreamLevelSettings(
        userId: Long,
        currentLevel: Int,
        maxLevel: Int,
        currentExperience: Int,
        nextLevelExperience: Int,
        unlockAchieves: Int
    )

    /**
     * Reads the same five columns that updateStreamLevelSettings writes.
     */
    @Query("SELECT streams_level_currentLevel, streams_level_maxLevel, streams_level_currentExperience, streams_level_nextLevelExperience, streams_level_unlockedAchievements FROM owner WHERE id = :id")
    suspend fun loadStreamLevelSettings(id: Long): OwnerUserEntity.StreamLevelSettings?

    @Query("SELECT * FROM photos WHERE photoId = :id")
    suspend fun loadPhoto(id: Long): PhotoEntity?

    /**
     * Filters on photoId, like loadPhoto.
     */
    @Query("SELECT * FROM photos WHERE photoId = :id")
    suspend fun loadPhotos(id: Long): List<PhotoEntity>?

    /**
     * Placeholders are left out; the photos come in their order.
     */
    @Query("SELECT * FROM photos WHERE ownerId = :ownerId AND isPlaceholder = 0 ORDER BY `order`")
    fun photosLiveData(ownerId: Long): LiveData<List<PhotoEntity>>

    /**
     * Both snap columns are set together; a null accountName stores NULL.
     */
    @Query("UPDATE owner SET snap_isVisible = :isVisible, snap_accountName = :accountName WHERE id =:userId")
    suspend fun updateSnapOwnerUser(userId: Long, isVisible: Boolean, accountName: String?)

    /**
     * Room matches each PhotoEntity to its row by primary key and updates it. A photo with no
     * stored row is skipped, not inserted, so new photos go through addPhoto.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updatePhotos(photos: List<PhotoEntity>)

    /**
     * Deletes the one row with this photoId; if nothing matches, nothing is deleted.
     */
    @Query("DELETE FROM photos WHERE photoId = :photoId")
    suspend fun removePhoto(photoId: Long)

    /**
     * avatarId and avatarUrl are set together, so the avatar fields stay in step.
     */
    @Query("UPDATE users SET avatarId = :avatarId, avatarUrl = :avatarUrl WHERE id = :userId")
    suspend fun updateAvatar(userId: Long, avatarId: Long, avatarUrl: String)

    /**
     * Room wraps this default method in a database transaction, so every DAO write made inside
     * action commits together. If action throws, all of them are rolled back and the exception
     * reaches the caller.
     */
    @Transaction
    suspend fun runInTransaction(action: suspend () -> Unit) {
        action()
    }

    /**
     * Reads the avatarUrl that updateAvatar writes. The result is null when no users row matches
     * or the column is NULL.
     */
    @Query("SELECT avatarUrl FROM users WHERE id =:userId")
    suspend fun loadOwnerAvatar(userId: Long): String?
}
