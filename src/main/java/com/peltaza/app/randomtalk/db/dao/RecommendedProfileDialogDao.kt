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
     * Sorted by entity_page so rows come back in page order; LiveData re-emits after inserts and
     * deletes.
     */
    @Query("SELECT * FROM recommended_profile_dialog ORDER BY entity_page")
    fun getAll(): LiveData<List<RecommendedProfileDialogEntity>>

    /**
     * REPLACE: a row whose key already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entityList: List<RecommendedProfileDialogEntity>)

    @Query("DELETE FROM recommended_profile_dialog WHERE user_csid = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM recommended_profile_dialog")
    suspend fun clear()
}
