/*
 * Room database with a single TrackEventEntity table, reached through trackingEventDao on the
 * instance getDatabase builds once and then returns.
 */
package com.peltaza.app.database.tracking

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.common.tracking.data.TrackingEventDao

/**
 * Holds the tracking events that wait to be sent in a batch.
 */
@Database(entities = [TrackEventEntity::class], version = 1, exportSchema = false)
abstract class TrackingEventDatabase : RoomDatabase() {

    abstract fun trackingEventDao(): TrackingEventDao

    companion object {
        @Volatile
        private var INSTANCE: TrackingEventDatabase? = null

        fun getDatabase(context: Context): TrackingEventDatabase {
            // Lock-free fast path; @Volatile makes an instance published by another thread
            // visible.
            INSTANCE?.let { return it }
            return synchronized(this) {
                // Checked again under the lock so racing threads create one database; a version
                // change without a migration drops the queued events.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, TrackingEventDatabase::class.java, "tracking-db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
