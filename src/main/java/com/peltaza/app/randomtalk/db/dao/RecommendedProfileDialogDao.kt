/*
 * Room access to the dialog_recommended_profile table. getAll observes every row, and the suspend
 * writes bulk-insert, delete by userId, or empty the table.
 */
package com.peltaza.app.randomtalk.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity

@Dao
interface RecommendedProfileDialogDao {

    /**
     * LiveData re-emits after inserts and deletes.
     */
    @Query("SELECT * FROM dialog_recommended_profile")
    fun getAll(): LiveData<List<RecommendedProfileDialogEntity>>

    /**
     * On a primary-key conflict the incoming entity replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entityList: List<RecommendedProfileDialogEntity>)

    /**
     * Removes every row with this userId. An id with no rows leaves the table unchanged.
     */
    @Query("DELETE FROM dialog_recommended_profile WHERE userId = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM dialog_recommended_profile")
    suspend fun clear()
}
