/*
 * Holds the Room database that contains experiences, their users and member info, and gives out
 * one shared instance per process. getDatabase builds the instance once, using double-checked
 * locking, and later calls return the same object.
 */
package com.peltaza.app.experience.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.experience.entity.Experience
import com.peltaza.app.experience.entity.ExperienceMemberInfo

/**
 * Because of fallbackToDestructiveMigration below, raising this version without a migration wipes
 * and rebuilds all three tables.
 */
@Database(
    entities = [Experience::class, SimpleUser::class, ExperienceMemberInfo::class],
    version = 13,
    exportSchema = false
)
abstract class ExperienceDatabase : RoomDatabase() {
    abstract fun experienceDao(): ExperienceDao

    companion object {
        @Volatile
        private var INSTANCE: ExperienceDatabase? = null

        fun getDatabase(context: Context): ExperienceDatabase {
            INSTANCE?.let { return it }
            return synchronized(this) {
                // A second check inside the lock stops two threads that both missed the fast path
                // from building two databases.
                INSTANCE?.let { return it }
                val instance = Room
                    .databaseBuilder(
                        context.applicationContext,
                        ExperienceDatabase::class.java,
                        "experience-db"
                    )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
