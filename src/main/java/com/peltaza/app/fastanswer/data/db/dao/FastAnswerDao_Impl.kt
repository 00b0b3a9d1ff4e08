/*
 * Implements FastAnswerDao on a RoomDatabase. Writes go through two insert-or-replace adapters and
 * three reusable delete statements, and reads turn cursor rows into entities through readUsers.
 * Every suspend write runs inside a transaction through insert or execute, while the suspend reads
 * pass false and run outside one. The paging source and getFastAnswersList use the same unsorted
 * query over fast_answers.
 */
package com.peltaza.app.fastanswer.data.db.dao

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerRemoteKeys
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import java.util.concurrent.Callable

/** FastAnswerDao over tables fast_answers and fast_answer_remote_keys, in the form Room 2.4.2 generates. */
class FastAnswerDao_Impl(private val db: RoomDatabase) : FastAnswerDao {
    private val userInsertion = object : EntityInsertionAdapter<FastAnswerUserEntity>(db) {
        // nullif binds an id of 0 as NULL, and INSERT OR REPLACE overwrites any existing row that
        // has the same key.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `fast_answers` (`id`,`userId`,`name`,`lastMessage`,`urlB`,`trackId`,`answered`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: FastAnswerUserEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.userId)
            statement.bindString(3, entity.name)
            statement.bindString(4, entity.lastMessage)
            statement.bindString(5, entity.urlB)
            statement.bindString(6, entity.trackId)
            // The enum is stored by name and read back with valueOf in readUsers, so renaming a
            // UiState constant makes older rows throw IllegalArgumentException on read.
            statement.bindString(7, entity.answered.name)
        }
    }
    private val keysInsertion = object : EntityInsertionAdapter<FastAnswerRemoteKeys>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `fast_answer_remote_keys` (`nextUrl`) VALUES (?)"

        override fun bind(statement: SupportSQLiteStatement, entity: FastAnswerRemoteKeys) = statement.bindString(1, entity.nextUrl)
    }
    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands the same statement back while no
     * other caller holds it.
     */
    private val clearAnswers = shared("DELETE FROM fast_answers")
    private val deleteAnswer = shared("DELETE FROM fast_answers WHERE id = ?")
    private val clearKeys = shared("DELETE FROM fast_answer_remote_keys")

    private fun shared(sql: String) = object : SharedSQLiteStatement(db) {
        override fun createQuery() = sql
    }

    /**
     * LimitOffsetPagingSource loads pages with LIMIT and OFFSET and invalidates itself when
     * fast_answers changes. The query has no ORDER BY, so page order is whatever order SQLite
     * returns.
     */
    override fun pagingSource(): PagingSource<Int, FastAnswerUserEntity> =
        object : LimitOffsetPagingSource<FastAnswerUserEntity>(RoomSQLiteQuery.acquire("SELECT * FROM fast_answers", 0), db, "fast_answers") {
            override fun convertRows(cursor: Cursor): List<FastAnswerUserEntity> = readUsers(cursor)
        }

    override fun getFastAnswersList(): List<FastAnswerUserEntity> {
        // This is a blocking read: it throws if called inside a suspending transaction, and the
        // query is released even when reading fails.
        db.assertNotSuspendingTransaction()
        val query = RoomSQLiteQuery.acquire("SELECT * FROM fast_answers", 0)
        try {
            return DBUtil.query(db, query, false, null).use(::readUsers)
        } finally {
            query.release()
        }
    }

    override suspend fun clearFastAnswers() = execute(clearAnswers) {}

    override suspend fun insertAllAggregatedUsers(items: List<FastAnswerUserEntity>) = insert { userInsertion.insert(items) }

    override suspend fun getAnswer(id: Long): FastAnswerUserEntity? {
        // The argument is matched against userId, not id. With several matches only the first row
        // read is returned, and no match gives null.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM fast_answers WHERE userId = ?", 1)
        query.bindLong(1, id)
        return CoroutinesRoom.execute(db, false, Callable {
            try {
                DBUtil.query(db, query, false, null).use(::readUsers).firstOrNull()
            } finally {
                query.release()
            }
        })
    }

    /**
     * Uses the same insert-or-replace as the bulk insert, so updating an absent row creates it.
     */
    override suspend fun updateAnswer(item: FastAnswerUserEntity) = insert { userInsertion.insert(item) }

    override suspend fun delete(id: Long) = execute(deleteAnswer) { it.bindLong(1, id) }

    override suspend fun saveRemoteKeys(remoteKeys: FastAnswerRemoteKeys) = insert { keysInsertion.insert(remoteKeys) }

    override suspend fun getRemoteKeys(): List<FastAnswerRemoteKeys> {
        // Ordering by rowid returns the keys in the order their rows were stored.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM fast_answer_remote_keys ORDER BY rowid", 0)
        return CoroutinesRoom.execute(db, false, Callable {
            try {
                DBUtil.query(db, query, false, null).use { cursor ->
                    val column = cursor.getColumnIndexOrThrow("nextUrl")
                    // The sequence ends at the first null, which here means the cursor has no next
                    // row.
                    generateSequence { if (cursor.moveToNext()) FastAnswerRemoteKeys(cursor.getString(column)) else null }.toList()
                }
            } finally {
                query.release()
            }
        })
    }

    override suspend fun clearRemoteKeys() = execute(clearKeys) {}

    private suspend fun insert(block: () -> Unit) {
        // true marks this as a write. Because the block runs in one transaction, a failure partway
        // through a list leaves none of that list stored.
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                block()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    private suspend fun execute(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        CoroutinesRoom.execute(db, true, Callable {
            // The statement is bound before the transaction begins and released in finally after
            // it ends, so it goes back for reuse even when the update throws.
            val statement = shared.acquire()
            bind(statement)
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                shared.release(statement)
            }
        })
    }

    private fun readUsers(cursor: Cursor): List<FastAnswerUserEntity> {
        fun column(name: String) = cursor.getColumnIndexOrThrow(name)
        // Presized to the cursor's row count. A missing column makes getColumnIndexOrThrow throw,
        // and an empty cursor gives an empty list.
        val result = ArrayList<FastAnswerUserEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                FastAnswerUserEntity(
                    cursor.getLong(column("id")),
                    cursor.getLong(column("userId")),
                    cursor.getString(column("name")),
                    cursor.getString(column("lastMessage")),
                    cursor.getString(column("urlB")),
                    cursor.getString(column("trackId")),
                    FastAnswerUserEntity.UiState.valueOf(cursor.getString(column("answered")))
                )
            )
        }
        return result
    }
}
