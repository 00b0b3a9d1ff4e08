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
import com.peltaza.app.common.database.BaseDao
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.local.ProfileWithPhotosEntity
import com.peltaza.app.profile.data.photo.PhotoEntity
import com.peltaza.app.profile.data.remote.Verification
import kotlinx.coroutines.flow.Flow

/**
 * Room access to the owner's row in the user table and their photo_entry rows. Every query filters
 * by userId; generic writes come from BaseDao.
 */
@Dao
interface OwnerDao : BaseDao<OwnerUserEntity> {
    /**
     * Blocking and non-null, so it must run off the main thread, which Room enforces by default.
     */
    @Query("select * from user where userId = :userId")
    fun loadOwnerUserEntity(userId: Long): OwnerUserEntity
    /**
     * Room re-emits on this Flow whenever the user table changes, not only this row.
     */
    @Query("select * from user where userId = :userId")
    fun loadOwnerUserEntityFlow(userId: Long): Flow<OwnerUserEntity>
    @Transaction
    @Query("select * from user where userId = :userId")
    fun loadFullOwnerUser(userId: Long): ProfileWithPhotosEntity
    @Query("select completion_percent from user where userId = :userId")
    suspend fun loadCompletionPercent(userId: Long): Int

    @Query("select completionPercent, birth from user where userId = :userId")
    fun completionLiveData(userId: Long): LiveData<OwnerUserEntity.CompleteProfileInfo>

    /**
     * Reads only the columns needed for sharing; returns null when no row matches.
     */
    @Query("select userId, photoId, photo, name, age, birthDay, birth from user where userId = :userId")
    suspend fun loadForShare(userId: Long): ProfileForShare?

    @Query("update user set name = :name where userId = :userId")
    suspend fun updateUserName(userId: Long, name: String)

    /**
     * Passing null clears the stored name.
     */
    @Query("update user set instagramName = :name where userId = :userId")
    suspend fun updateInstagramName(userId: Long, name: String?)

    @Query("update user set explicitFilterEnabled = :enabled where userId = :userId")
    suspend fun updateExplicitFilter(userId: Long, enabled: Boolean)

    @Query("select explicitFilterEnabled from user where userId = :userId")
    suspend fun getExplicitFilter(userId: Long): Boolean

    @Query("update user set birthDay = :birthDay where userId = :userId")
    suspend fun updateBirthDay(userId: Long, birthDay: Long)

    @Query("select gender from user where userId = :userId")
    suspend fun getGender(userId: Long): Gender
    @Query("select userDirectFeatureTo from user where userId = :userId")
    suspend fun getDirectFeatureFlowTo(userId: Long): Long
    /**
     * Nullable, so a missing row or a null vipTo yields null rather than throwing.
     */
    @Query("select vipTo from user where userId = :userId")
    suspend fun getVipTo(userId: Long): Long?

    @Query("select vipTo from user where userId = :userId")
    fun getVipToFlow(userId: Long): Flow<Long>

    @Query("select lookingForGender from user where userId = :userId")
    suspend fun getLookingForGender(userId: Long): Gender

    /**
     * REPLACE overwrites a stored photo with the same primary key instead of failing on the
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addPhoto(photos: PhotoEntity)

    @Query("select count(1), isOwnerLiveCoverPremium, isOwnerLiveCoverEnabled from user where userId = :userId")
    fun photoLimitLiveData(userId: Long): LiveData<OwnerUserEntity.PhotoLimitViewer>
    @Query("select count(*), isOwnerLiveCoverPremium, isOwnerLiveCoverEnabled from user where userId = :userId")
    suspend fun loadPhotoLimit(userId: Long): OwnerUserEntity.PhotoLimitViewer

    /**
     * Counts photo_entry rows for the user, i.e. the photos actually stored locally.
     */
    @Query("select count(*) from photo_entry where userId = :userId")
    suspend fun photosCount(userId: Long): Int

    @Query("select isVerified from user where userId = :userId")
    suspend fun ownerEmailVerification(userId: Long): Verification.VerifyState

    @Query("update user set photoLimitCount = :count where userId = :userId")
    suspend fun setPhotoLimitCount(userId: Long, count: Int)

    @Query("update user set isOwnerLiveCoverEnabled = :enabled where userId = :userId")
    suspend fun enableOwnerLiveCover(userId: Long, enabled: Boolean)

    @Query("update user set isOwnerLiveCoverLoading = :status where userId = :userId")
    suspend fun updateOwnerLiveCoverLoading(userId: Long, status: Int)

    /**
     * One statement sets the URLs, enabled flag and moderation together, so they cannot disagree.
     * moderation holds the LiveCoverModerationStatus code, 1 to 3.
     */
    @Query("update user set liveCoverUrl = :videoUrl, livecoverPreviewUrl = :previewUrl, isOwnerLiveCoverEnabled =:enabled,  isLiveCoverAvailable = :moderation where userId = :userId")
    suspend fun updateOwnerLiveCover(
        userId: Long,
        videoUrl: String,
        previewUrl: String,
        enabled: Boolean,
        moderation: Int
    )
    /**
     * Nullable, so observers receive null while no owner row exists.
     */
    @Query("SELECT boostEnabled,autoRenewal,boostStartDateEpoch,boostEndDateEpoch,boostTimeLeft FROM user WHERE userId = :userId")
    fun loadBoostState(userId: Long): LiveData<BoostStateEntity?>

    /**
     * Null when no owner row exists.
     */
    @Query("select isBanned from user where userId = :userId")
    suspend fun isBanned(userId: Long): Boolean?
    @Query("update user set boostEnabled = :boostEnabled, autoRenewal = :autoRenew, boostStartDateEpoch = :startTime, boostEndDateEpoch = :endTime, boostTimeLeft = :balance where userId = :userId")
    suspend fun updateBoostState(
        userId: Long,
        boostEnabled: Boolean,
        autoRenew: Boolean,
        startTime: Long,
        endTime: Long,
        balance: Long
    )

    @Query("select isStreamEnabled, isCouplePhrase, isCommentEnabled from user where userId = :userId")
    suspend fun loadStreamSettings(userId: Long): OwnerUserEntity.StreamSettings

    @Query("update user set streamBalance = :balance, currentStreamLevel = :level where userId = :userId")
    suspend fun updateStreamBalance(userId: Long, balance: Long, level: Int)

    @Query("update user set streamLevel1 = :levelOne, streamLevel2 = :levelTwo, streamLevel3 = :levelThree, streamLevel4 = :levelFour, streamLevel5 = :levelFive where userId = :userId")
    suspend fun updateStreamLevelSettings(
        userId: Long,
        levelOne: Int,
        levelTwo: Int,
        levelThree: Int,
        levelFour: Int,
        levelFive: Int
    )
    @Query("select streamLevel1, streamLevel2, streamLevel3, streamLevel4, streamLevel5 from user where userId = :userId")
    suspend fun loadStreamLevelSettings(userId: Long): OwnerUserEntity.StreamLevelSettings?

    @Query("select photoId, userId, url, isMain from photo_entry where photoId = :photoId")
    suspend fun loadPhoto(photoId: Long): PhotoEntity?

    @Query("select photoId, userId, url, isMain from photo_entry where userId = :userId")
    suspend fun loadPhotos(userId: Long): List<PhotoEntity>
    @Query("select photoId, userId, url, isMain from photo_entry where userId = :userId")
    fun photosLiveData(userId: Long): LiveData<List<PhotoEntity>>

    @Query("update user set isSnapAccount = :isTrue, snapAccount = :snapAccount where userId = :userId")
    suspend fun updateSnapOwnerUser(userId: Long, isTrue: Boolean, snapAccount: String)

    @Update
    suspend fun updatePhotos(photos: List<PhotoEntity>)

    @Query("delete from photo_entry where photoId = :photoId")
    suspend fun removePhoto(photoId: Long)
    /**
     * userPhotoId and photoId get the same id and photo gets its URL, so the avatar fields stay in
     * step.
     */
    @Query("update user set userPhotoId = :photoId, photoId = :photoId, photo = :url where userId = :userId")
    suspend fun updateAvatar(userId: Long, photoId: Long, url: String)

    /**
     * Room runs the whole block in one transaction: DAO calls inside commit together, or all roll
     * back if block throws.
     */
    @Transaction
    suspend fun runInTransaction(block: suspend () -> Unit) {
        block()
    }

    /**
     * Deletes every row in user, not just the row for one userId.
     */
    @Query("delete from user")
    suspend fun nukeTable()

    @Query("select photo from user where userId = :userId")
    suspend fun loadOwnerAvatar(userId: Long): String
}
