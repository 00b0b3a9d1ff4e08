/*
 * An insertion adapter binds ten columns, a shared DELETE statement clears the table, and getAll
 * wraps a cursor read in LiveData that the invalidation tracker re-runs after writes. Both suspend
 * writes go through CoroutinesRoom inside a transaction, so observers are notified once per
 * commit.
 */
package com.peltaza.app.dialog.db.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.aggregations.db.entity.AggregationsEntity
import java.util.concurrent.Callable

/** AggregationsDao over table dialogs_aggregated, in the form Room 2.4.2 generates (DialogsDatabase_Impl builds it). */
class AggregationsDao_Impl(private val db: RoomDatabase) : AggregationsDao {
    /**
     * INSERT OR REPLACE gives the REPLACE conflict strategy the interface declares.
     */
    private val insertion = object : EntityInsertionAdapter<AggregationsEntity>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `dialogs_aggregated` (`type`,`title`,`description`,`screenTitle`,`screenDescription`,`coverOne`,`coverTwo`,`tooltip`,`inputPlaceholder`,`nextUrl`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        // Parameter 1 is the non-null type. The nine nullable strings follow in column order, so
        // list index i binds to parameter i + 2: title is 2 and nextUrl is 10. The list order must
        // match the column list in the query.
        override fun bind(statement: SupportSQLiteStatement, entity: AggregationsEntity) {
            statement.bindString(1, entity.type)
            listOf(entity.title, entity.description, entity.screenTitle, entity.screenDescription, entity.coverOne,
                entity.coverTwo, entity.tooltip, entity.inputPlaceholder, entity.nextUrl).forEachIndexed { i, value ->
                if (value == null) statement.bindNull(i + 2) else statement.bindString(i + 2, value)
            }
        }
    }
    /**
     * One compiled statement reused through acquire and release.
     */
    private val clearStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM dialogs_aggregated"
    }

    override fun getAll(): LiveData<List<AggregationsEntity>> {
        // The query has no arguments and is kept for the LiveData's lifetime, then released in
        // finalize.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM dialogs_aggregated", 0)
        // false means the read does not open a transaction; the callable runs again whenever
        // dialogs_aggregated is invalidated while the LiveData is active.
        return db.invalidationTracker.createLiveData(arrayOf("dialogs_aggregated"), false, object : Callable<List<AggregationsEntity>> {
            // use closes the cursor even when read throws.
            override fun call(): List<AggregationsEntity> = DBUtil.query(db, query, false, null).use { read(it) }

            protected fun finalize() = query.release()
        })
    }

    override suspend fun insertAll(items: List<AggregationsEntity>) {
        // true runs the block on Room's transaction executor.
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                // An empty list inserts nothing, but the transaction still commits.
                insertion.insert(items)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun clear() {
        CoroutinesRoom.execute(db, true, Callable {
            // The statement is acquired before the transaction and released in finally, so it goes
            // back for reuse even if the delete throws.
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

    private fun read(cursor: Cursor): List<AggregationsEntity> {
        // Columns are looked up by name, so their order in the table does not matter; a missing
        // column throws IllegalArgumentException, and SQL NULL becomes null.
        fun text(name: String) = cursor.getColumnIndexOrThrow(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        // Sized to the row count so the list never grows while filling.
        val result = ArrayList<AggregationsEntity>(cursor.count)
        while (cursor.moveToNext()) {
            // type must be non-null; a row with a NULL type aborts the whole read with a
            // NullPointerException.
            result.add(
                AggregationsEntity(
                    type = text("type")!!, title = text("title"), description = text("description"),
                    screenTitle = text("screenTitle"), screenDescription = text("screenDescription"),
                    coverOne = text("coverOne"), coverTwo = text("coverTwo"), tooltip = text("tooltip"),
                    inputPlaceholder = text("inputPlaceholder"), nextUrl = text("nextUrl")
                )
            )
        }
        // Empty when the table has no rows.
        return result
    }
}
