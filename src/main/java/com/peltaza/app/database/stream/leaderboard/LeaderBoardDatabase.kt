/*
 * Room database over three entity tables, with LeaderBoardConverter mapping the column types Room
 * cannot store directly. A lazily built singleton in the companion holds the one instance, and the
 * Koin module exposes only its DAO.
 */
package com.peltaza.app.database.stream.leaderboard

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardConverter
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardMe
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserEntity
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Version 6 with no exported schema; a stored version without a Migration path is handled by the
 * destructive fallback in getDatabase.
 */
@Database(
    entities = [LiveStreamUserEntity::class, LeaderBoardCategoryEntity::class, LeaderBoardMe::class],
    version = 6,
    exportSchema = false
)
@TypeConverters(LeaderBoardConverter::class)
abstract class LeaderBoardDatabase : RoomDatabase() {

    abstract fun leaderboardDao(): LeaderBoardDao

    companion object {
        @Volatile
        var INSTANCE: LeaderBoardDatabase? = null

        fun getDatabase(context: Context): LeaderBoardDatabase {
            // Unlocked fast path; @Volatile makes an instance built by another thread visible
            // here.
            INSTANCE?.let { return it }
            return synchronized(this) {
                // Checked again inside the lock so two threads that both missed the fast path
                // build only one database; applicationContext keeps an Activity out of the
                // singleton. The destructive fallback drops and recreates the tables, losing their
                // rows, when no migration matches.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, LeaderBoardDatabase::class.java, "leaderboard-db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}

/** The leaderboard DAO, from the one "leaderboard-db" database. */
val leaderBoardDatabaseModule: Module = module {
    // A Koin single, so every injection of LeaderBoardDao shares this one DAO.
    single<LeaderBoardDao> { LeaderBoardDatabase.getDatabase(androidApplication()).leaderboardDao() }
}
