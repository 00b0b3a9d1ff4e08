/*
 * Room database holding the Auth table, exposed as a process-wide, lazily built singleton.
 */
package com.peltaza.app.auth.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Auth::class], version = 1, exportSchema = true)
abstract class AuthDatabase : RoomDatabase() {
    abstract fun authDao(): AuthDao

    companion object {

        @Volatile
        @JvmField
        var INSTANCE: AuthDatabase? = null
        fun getDatabase(context: Context): AuthDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // check inside synchronized stops two threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                val i = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AuthDatabase::class.java, "auth-db"
                ).build()

                INSTANCE = i
                i


            }
        }
    }
}
