/*
 * Room DAO for the track_event table, adding bulk read, count and list delete to the operations
 * inherited from BaseDao.
 */
package com.peltaza.app.common.tracking.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import com.peltaza.app.common.database.BaseDao

@Dao
abstract class TrackingEventDao : BaseDao<TrackEventEntity> {

    @Query("SELECT * FROM track_event")
    abstract suspend fun selectAll(): List<TrackEventEntity>

    @Query("SELECT COUNT(id) FROM track_event")
    abstract suspend fun getCount() : Long

    @Delete
    abstract fun delete(list: List<TrackEventEntity>): Int

    /**
     * Room wraps the whole block in one database transaction, so a select followed by a delete
     * inside it runs atomically.
     */
    @Transaction
    open suspend fun runInTransaction(block: suspend TrackingEventDao.() -> Unit) {
        block()
    }
}
