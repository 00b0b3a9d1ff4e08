package com.peltaza.app.recommended_profile.data.db.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import java.util.concurrent.Callable

/** RecommendedProfilesDao over table recommended_profile, in the form Room 2.4.2 generates. */
class RecommendedProfilesDao_Impl(private val db: RoomDatabase) : RecommendedProfilesDao {
    private val insertion = object : EntityInsertionAdapter<RecommendedProfileEntity>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `recommended_profile` (`id`,`userId`,`name`,`lastMessage`,`urlB`,`trackId`,`answered`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RecommendedProfileEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.userId)
            statement.bindString(3, entity.name)
            statement.bindString(4, entity.lastMessage)
            statement.bindString(5, entity.imageUrl)
            statement.bindString(6, entity.trackId)
            statement.bindString(7, entity.uiState.name)
        }
    }
    private val clearStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM recommended_profile"
    }

    override suspend fun insertAllRecommendedProfiles(items: List<RecommendedProfileEntity>) {
        CoroutinesRoom.execute(db, true, Callable {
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
