/*
 * getAll emits the whole table again after each change; calling clear and then insertAll replaces
 * the table's contents.
 */
package com.peltaza.app.dialog.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltaza.app.aggregations.db.entity.AggregationsEntity

/** The aggregated blocks above the conversation list (table dialogs_aggregated); implemented by AggregationsDao_Impl. */
@Dao
interface AggregationsDao {
    /**
     * Re-queried and re-emitted while observed whenever dialogs_aggregated changes.
     */
    @Query("SELECT * FROM dialogs_aggregated")
    fun getAll(): LiveData<List<AggregationsEntity>>

    /**
     * REPLACE deletes any row with a conflicting key before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<AggregationsEntity>)

    /**
     * Empties the table; getAll observers then receive an empty list.
     */
    @Query("DELETE FROM dialogs_aggregated")
    suspend fun clear()
}
