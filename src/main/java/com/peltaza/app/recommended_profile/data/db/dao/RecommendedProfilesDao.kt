package com.peltaza.app.recommended_profile.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity

/** The recommended profiles saved from the dialogs' aggregations; implemented by RecommendedProfilesDao_Impl. */
@Dao
interface RecommendedProfilesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllRecommendedProfiles(items: List<RecommendedProfileEntity>)

    @Query("DELETE FROM recommended_profile")
    suspend fun clearRecommendedProfiles()

    /** The profiles not yet written to or skipped, in the order they were saved. */
    @Query("SELECT * FROM recommended_profile WHERE answered = 'UNCHECKED' ORDER BY id")
    fun getUncheckedProfiles(): LiveData<List<RecommendedProfileEntity>>

    @Query("UPDATE recommended_profile SET answered = :state WHERE userId = :userId")
    suspend fun setUiState(userId: Long, state: String)
}
