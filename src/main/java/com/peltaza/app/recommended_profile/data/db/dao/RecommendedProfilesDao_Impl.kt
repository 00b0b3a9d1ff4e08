/*
 * Implements RecommendedProfilesDao on Room's runtime classes. Inserts go through an adapter that
 * writes every column and lets SQLite assign the id when it is 0. The state update and the clear
 * use pooled shared statements, and each write runs through CoroutinesRoom.execute in its own
 * transaction. The unchecked-profiles LiveData is re-run whenever recommended_profile is
 * invalidated. So an insert or setUiState refreshes the list, and a card leaves it once its state
 * is no longer UNCHECKED.
 */
package com.peltaza.app.recommended_profile.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import java.util.concurrent.Callable

/** RecommendedProfilesDao over table recommended_profile, in the form Room 2.4.2 generates. */
class RecommendedProfilesDao_Impl(private val db: RoomDatabase) : RecommendedProfilesDao {
    /**
     * On a clash with an existing id, the stored row is overwritten.
     */
    private val insertion = object : EntityInsertionAdapter<RecommendedProfileEntity>(db) {
        // nullif(?, 0) turns the entity's default id 0 into NULL, so SQLite assigns a new id; any
        // other id is written as given. For example, id 0 inserts a new row and id 5 replaces row
        // 5.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `recommended_profile` (`id`,`userId`,`name`,`lastMessage`,`urlB`,`trackId`,`answered`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RecommendedProfileEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.userId)
            statement.bindString(3, entity.name)
            statement.bindString(4, entity.lastMessage)
            statement.bindString(5, entity.imageUrl)
            statement.bindString(6, entity.trackId)
            // Stores the enum's name, which matches the 'UNCHECKED' literal in the query and the
            // valueOf call when reading.
            statement.bindString(7, entity.uiState.name)
        }
    }
    private val clearStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM recommended_profile"
    }
    private val uiStateStatement = object : SharedSQLiteStatement(db) {
        // Matches on userId rather than id, so every row for that user gets the new state.
        override fun createQuery() = "UPDATE recommended_profile SET answered = ? WHERE userId = ?"
    }

    override fun getUncheckedProfiles(): LiveData<List<RecommendedProfileEntity>> {
        // This query has no bind parameters, so the argument count is 0.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM recommended_profile WHERE answered = 'UNCHECKED' ORDER BY id", 0
        )
        // false means the query runs outside a transaction; Room re-runs the Callable on each
        // invalidation while the LiveData is active.
        return db.invalidationTracker.createLiveData(arrayOf("recommended_profile"), false, object : Callable<List<RecommendedProfileEntity>> {
            override fun call(): List<RecommendedProfileEntity> {
                val cursor = DBUtil.query(db, query, false, null)
                try {
                    // Column indexes are resolved once per run, before the row loop.
                    val id = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                    val userId = CursorUtil.getColumnIndexOrThrow(cursor, "userId")
                    val name = CursorUtil.getColumnIndexOrThrow(cursor, "name")
                    val lastMessage = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage")
                    val urlB = CursorUtil.getColumnIndexOrThrow(cursor, "urlB")
                    val trackId = CursorUtil.getColumnIndexOrThrow(cursor, "trackId")
                    val answered = CursorUtil.getColumnIndexOrThrow(cursor, "answered")
                    val result = ArrayList<RecommendedProfileEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        // The string columns are read without null checks, matching the non-null
                        // entity fields. valueOf throws on a stored state that names no UiState
                        // constant.
                        result.add(
                            RecommendedProfileEntity(
                                id = cursor.getLong(id),
                                userId = cursor.getLong(userId),
                                name = cursor.getString(name),
                                lastMessage = cursor.getString(lastMessage),
                                imageUrl = cursor.getString(urlB),
                                trackId = cursor.getString(trackId),
                                uiState = RecommendedProfileEntity.UiState.valueOf(cursor.getString(answered)),
                            )
                        )
                    }
                    return result
                } finally {
                    // Closed in finally, so the cursor is released even when mapping throws.
                    cursor.close()
                }
            }

            // The query object serves the LiveData for its whole life and is released only on
            // finalization.
            protected fun finalize() {
                query.release()
            }
        })
    }

    /**
     * state is written exactly as given. Callers pass a UiState name so that valueOf can read it
     * back.
     */
    override suspend fun setUiState(userId: Long, state: String) {
        CoroutinesRoom.execute(db, true, Callable {
            // Bound before the transaction and released in finally, so the statement returns to
            // the pool even when the update fails.
            val statement = uiStateStatement.acquire()
            statement.bindString(1, state)
            statement.bindLong(2, userId)
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                uiStateStatement.release(statement)
            }
        })
    }

    override suspend fun insertAllRecommendedProfiles(items: List<RecommendedProfileEntity>) {
        CoroutinesRoom.execute(db, true, Callable {
            // One transaction covers the whole list: a failure on any row rolls back all of them.
            db.beginTransaction()
            try {
                insertion.insert(items)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun clearRecommendedProfiles() {
        CoroutinesRoom.execute(db, true, Callable {
            // Acquired before the transaction and released after it ends, even when the delete
            // throws.
            val statement = clearStatement.acquire()
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                clearStatement.release(statement)
            }
        })
    }
}
