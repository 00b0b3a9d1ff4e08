/*
 * An insertion adapter flattens each profile and its avatar URLs into thirteen columns, and shared
 * DELETE statements serve clear and deleteById through one execute helper. observeAll is a Flow
 * re-queried whenever featureProfile changes. clearAndInsert runs the interface's
 * clear-then-insert inside withTransaction, so no reader sees the cleared table before the new
 * rows.
 */
package com.peltaza.app.dialog.db.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.dialog.db.entity.AvatarEntity
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** FeaturedProfilesDao over table featureProfile (avatar embedded), in the form Room 2.4.2 generates. */
class FeaturedProfilesDao_Impl(private val db: RoomDatabase) : FeaturedProfilesDao {
    /**
     * Binding order follows the column list below: the seven scalar fields go to 1–7 and the
     * avatar URLs to 8–13.
     */
    private val insertion = object : EntityInsertionAdapter<FeaturedProfileEntity>(db) {
        // nullif(?, 0) writes a NULL id instead of 0, so a profile with id 0 does not replace a
        // row keyed 0, while an id such as 7 replaces row 7.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `featureProfile` (`id`,`userId`,`name`,`photoCount`,`isLiked`,`isOnline`,`genderValue`,`urlT`,`urlS`,`urlM`,`urlB`,`urlO`,`urlF`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: FeaturedProfileEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.userId)
            // name is bound as non-null text.
            statement.bindString(3, entity.name)
            statement.bindLong(4, entity.photoCount.toLong())
            // Booleans are stored as 1 or 0, and Ints are widened to long.
            statement.bindLong(5, if (entity.isLiked) 1 else 0)
            statement.bindLong(6, if (entity.isOnline) 1 else 0)
            statement.bindLong(7, entity.genderValue.toLong())
            // A null avatar binds NULL to all six URL columns; urlT goes to parameter 8 and urlF
            // to 13.
            val avatar = entity.avatar
            listOf(avatar?.urlT, avatar?.urlS, avatar?.urlM, avatar?.urlB, avatar?.urlO, avatar?.urlF).forEachIndexed { i, url ->
                if (url == null) statement.bindNull(i + 8) else statement.bindString(i + 8, url)
            }
        }
    }
    /**
     * Reusable compiled DELETE statements, acquired and released by execute.
     */
    private val clearStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM featureProfile"
    }
    private val deleteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM featureProfile WHERE userId = ?"
    }

    override fun observeAll(): Flow<List<FeaturedProfileEntity>> {
        // No arguments; the query is kept for the Flow's lifetime and released in finalize.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM featureProfile ORDER BY id", 0)
        // Emits the current list when collected, then again after each committed change to
        // featureProfile.
        return CoroutinesRoom.createFlow(db, false, arrayOf("featureProfile"), object : Callable<List<FeaturedProfileEntity>> {
            // use closes the cursor even when read throws.
            override fun call(): List<FeaturedProfileEntity> = DBUtil.query(db, query, false, null).use { read(it) }

            protected fun finalize() = query.release()
        })
    }

    override suspend fun insertAll(profiles: List<FeaturedProfileEntity>) {
        // true runs the block on Room's transaction executor, and an empty list commits without
        // changes.
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertion.insert(profiles)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    /**
     * The DELETE has no placeholder, so nothing is bound.
     */
    override suspend fun clear() = execute(clearStatement) {}

    override suspend fun clearAndInsert(profiles: List<FeaturedProfileEntity>) {
        // withTransaction keeps clear and insertAll on one connection and commits once; if
        // insertAll throws, the clear is rolled back too.
        db.withTransaction { super.clearAndInsert(profiles) }
    }

    /**
     * Binds the single placeholder; a userId with no row deletes nothing.
     */
    override suspend fun deleteById(userId: Long) = execute(deleteStatement) { it.bindLong(1, userId) }

    /**
     * Shared path for parameterized DELETEs: acquire, bind, then execute in a transaction. finally
     * releases the statement even when execution throws, so its bindings are cleared before reuse.
     */
    private suspend fun execute(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        CoroutinesRoom.execute(db, true, Callable {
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

    private fun read(cursor: Cursor): List<FeaturedProfileEntity> {
        // Throws IllegalArgumentException if the column is missing.
        fun column(name: String) = cursor.getColumnIndexOrThrow(name)
        fun text(name: String) = column(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        val result = ArrayList<FeaturedProfileEntity>(cursor.count)
        while (cursor.moveToNext()) {
            // Read in the same order the insert bound them, so index 0 is urlT and index 5 is
            // urlF.
            val urls = listOf("urlT", "urlS", "urlM", "urlB", "urlO", "urlF").map(::text)
            // Six NULL URLs give a null avatar, so an avatar whose URLs were all null reads back
            // as null. A NULL name reads as an empty string.
            result.add(
                FeaturedProfileEntity(
                    id = cursor.getLong(column("id")),
                    userId = cursor.getLong(column("userId")),
                    name = text("name").orEmpty(),
                    avatar = if (urls.all { it == null }) null else AvatarEntity(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5]),
                    photoCount = cursor.getInt(column("photoCount")),
                    isLiked = cursor.getInt(column("isLiked")) != 0,
                    isOnline = cursor.getInt(column("isOnline")) != 0,
                    genderValue = cursor.getInt(column("genderValue"))
                )
            )
        }
        // Rows come back in id order, as the query sorts them.
        return result
    }
}
