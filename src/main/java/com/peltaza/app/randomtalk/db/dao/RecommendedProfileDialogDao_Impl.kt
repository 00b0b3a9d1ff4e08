/*
 * Implements the recommended-profile dialog DAO directly on Room's runtime classes. An insertion
 * adapter writes whole rows with replace-on-conflict. Two shared statements delete one row or all
 * rows, and a LiveData query reads every row. Each write runs through CoroutinesRoom.execute in
 * its own transaction. The LiveData query re-runs when those writes invalidate the table. read
 * maps the cursor columns back to entities and turns SQL NULL into Kotlin null for the nullable
 * fields.
 */
package com.peltaza.app.randomtalk.db.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity
import java.util.concurrent.Callable

/** RecommendedProfileDialogDao over table dialog_recommended_profile, in the form Room 2.4.2 generates. */
class RecommendedProfileDialogDao_Impl(private val db: RoomDatabase) : RecommendedProfileDialogDao {
    /**
     * With INSERT OR REPLACE, a row that clashes on a key overwrites the stored row instead of
     * failing.
     */
    private val insertion = object : EntityInsertionAdapter<RecommendedProfileDialogEntity>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `dialog_recommended_profile` (`userId`,`ts`,`userReadTime`,`image`,`name`,`lastMessage`,`draft`,`isOnLiveStream`,`streamId`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RecommendedProfileDialogEntity) {
            statement.bindLong(1, entity.userId)
            statement.bindLong(2, entity.ts)
            statement.bindLong(3, entity.userReadTime)
            // The four nullable strings bind to parameters 4 to 7: list index i maps to parameter
            // i + 4. For example, draft is at index 3 and binds to parameter 7. Reordering this
            // list or the column list breaks the mapping.
            listOf(entity.image, entity.name, entity.lastMessage, entity.draft).forEachIndexed { i, value ->
                if (value == null) statement.bindNull(i + 4) else statement.bindString(i + 4, value)
            }
            // Stores the flag as 1 or 0 and keeps null as NULL; read turns any non-zero value back
            // into true.
            entity.isOnLiveStream.let { if (it == null) statement.bindNull(8) else statement.bindLong(8, if (it) 1 else 0) }
            entity.streamId.let { if (it == null) statement.bindNull(9) else statement.bindLong(9, it) }
        }
    }
    private val clearStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM dialog_recommended_profile"
    }
    private val deleteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM dialog_recommended_profile WHERE userId = ?"
    }

    override fun getAll(): LiveData<List<RecommendedProfileDialogEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM dialog_recommended_profile", 0)
        // false means the query runs outside a transaction. Room re-runs the Callable when the
        // table changes while the LiveData is active.
        return db.invalidationTracker.createLiveData(arrayOf("dialog_recommended_profile"), false,
            object : Callable<List<RecommendedProfileDialogEntity>> {
                // use closes the cursor even if mapping a row throws.
                override fun call(): List<RecommendedProfileDialogEntity> = DBUtil.query(db, query, false, null).use { read(it) }

                // The acquired query serves every re-run of the LiveData, so it is released only
                // when the Callable is finalized.
                protected fun finalize() = query.release()
            })
    }

    override suspend fun insertAll(entityList: List<RecommendedProfileDialogEntity>) {
        // The whole list is written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row.
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertion.insert(entityList)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun delete(id: Long) = execute(deleteStatement) { it.bindLong(1, id) }

    /**
     * Binds nothing, since this DELETE has no parameters.
     */
    override suspend fun clear() = execute(clearStatement) {}

    private suspend fun execute(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        CoroutinesRoom.execute(db, true, Callable {
            // The statement is acquired and bound before the transaction and released in finally
            // after it ends, so it returns to the pool even when the update throws.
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

    private fun read(cursor: Cursor): List<RecommendedProfileDialogEntity> {
        // Column indexes are looked up by name each time a field is read, and a missing column
        // throws.
        fun column(name: String) = cursor.getColumnIndexOrThrow(name)
        fun text(name: String) = column(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        // Sized to the row count up front; an empty table yields an empty list.
        val result = ArrayList<RecommendedProfileDialogEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                RecommendedProfileDialogEntity(
                    userId = cursor.getLong(column("userId")),
                    ts = cursor.getLong(column("ts")),
                    userReadTime = cursor.getLong(column("userReadTime")),
                    image = text("image"),
                    name = text("name"),
                    lastMessage = text("lastMessage"),
                    draft = text("draft"),
                    isOnLiveStream = column("isOnLiveStream").let { if (cursor.isNull(it)) null else cursor.getInt(it) != 0 },
                    streamId = column("streamId").let { if (cursor.isNull(it)) null else cursor.getLong(it) }
                )
            )
        }
        return result
    }
}
