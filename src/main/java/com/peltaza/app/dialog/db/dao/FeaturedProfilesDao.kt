package com.peltaza.app.dialog.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import kotlinx.coroutines.flow.Flow

/** Featured profiles shown in the messages tab (table featureProfile); implemented by FeaturedProfilesDao_Impl. */
@Dao
interface FeaturedProfilesDao {
    @Query("SELECT * FROM featureProfile ORDER BY id")
    fun observeAll(): Flow<List<FeaturedProfileEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(profiles: List<FeaturedProfileEntity>)

    @Query("DELETE FROM featureProfile")
    suspend fun clear()

    /** Replaces the whole table in one transaction. */
    @Transaction
    suspend fun clearAndInsert(profiles: List<FeaturedProfileEntity>) {
        clear()
        insertAll(profiles)
    }

    @Query("DELETE FROM featureProfile WHERE userId = :userId")
    suspend fun deleteById(userId: Long)
}
