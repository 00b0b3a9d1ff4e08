/*
 * Runs Room queries on profile, photo, answer and verification tables, keyed by user id. LiveData
 * methods re-emit whenever their tables change, while suspend ones return a single snapshot.
 * updateProfilePhotos chains the photo delete and insert inside one transaction.
 */
package com.peltaza.app.profile.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.database.BaseDao
import com.peltaza.app.profile.data.photo.PhotoEntity
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity

@Dao
abstract class ProfileDAO : BaseDao<FullProfileEntity> {

    /**
     * Filters photo rows by profile_id, so an unknown id emits an empty list.
     */
    @Query("SELECT userID, nickName, gender, birthDate, somePhoto from PhotoResponse where profile_id = :userId")
    abstract fun photosLiveData(userId: Long): LiveData<List<PhotoEntity>>

    /**
     * LIMIT 1 keeps at most one row, and the nullable type covers a missing user.
     */
    @Query("SELECT * from FullProfileEntity where userID = :userId LIMIT 1")
    abstract fun profileLiveData(userId: Long): LiveData<FullProfileEntity?>

    @Query(
        "SELECT userID, nickName, instagramName, gender, birthDate from FullProfileEntity where " +
                "userID = :userId"
    )
    /**
     * Not suspend, so it blocks the calling thread; null when no row matches.
     */
    abstract fun loadProfileInstagram(userId: Long): FullProfileEntity?

    @Query(
        "SELECT userID, nickName, gender, birthDate, somePhoto from FullProfileEntity where userID" +
                " = :userId"
    )
    abstract suspend fun loadAsSimple(userId: Long): SimpleUser?

    @Query("SELECT * FROM PROFILE_ANSWERS WHERE userID = :userId LIMIT 1")
    abstract suspend fun loadProfileAnswers(userId: Long): ProfileAnswerCarrierEntity?

    @Insert
    abstract suspend fun insertProfilePhotos(photos: List<PhotoEntity>)

    @Query("SELECT userID, nickName, gender, birthDate, somePhoto from PhotoResponse where profile_id = :userId")
    abstract suspend fun getPhotosByUserId(userId: Long): List<PhotoEntity>

    @Query("DELETE FROM PhotoResponse where profile_id = :userId")
    abstract suspend fun removePhotosForUser(userId: Long)

    @Transaction
    open suspend fun updateProfilePhotos(userId: Long, photos: List<PhotoEntity>) {
        // Deleting first makes the new list a full replacement, so an empty list leaves the user
        // with no photos.
        removePhotosForUser(userId)
        // Uses the default ABORT strategy, so a conflicting row throws and the transaction rolls
        // back the delete too.
        insertProfilePhotos(photos)
    }

    /**
     * Writes to MainInfoEntity, not FullProfileEntity.
     */
    @Query("UPDATE MainInfoEntity SET compatibility = :compatibility WHERE userID = :userId")
    abstract suspend fun updateCompatibility(userId: Long, compatibility: Int)

    /**
     * Sets only isMutual, and isLike keeps its current value.
     */
    @Query("UPDATE FullProfileEntity SET isMutual = 1 WHERE userID = :userId")
    abstract suspend fun likeIfMatch(userId: Long)

    /**
     * Sets isLike to 2 and clears isMutual in one statement.
     */
    @Query("UPDATE FullProfileEntity SET isLike = 2, isMutual = 0 WHERE userID = :userId")
    abstract suspend fun likeIfNotMatch(userId: Long)

    @Query("UPDATE FullProfileEntity SET isLike = NULL WHERE userID = :userId")
    abstract suspend fun unlike(userId: Long)

    @Query("SELECT * FROM Verification WHERE profile_id=:userId")
    abstract fun verificationByProfile(userId: Long): LiveData<Verification>

    /**
     * REPLACE overwrites any existing answers row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertProfileAnswers(userId: Long, profileAnswers: ProfileAnswerCarrierEntity)
}
