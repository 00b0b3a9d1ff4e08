/*
 * Defines the Room database for profiles, Instagram images, photos and owner users, using
 * Converters for fields Room cannot store. getDatabase builds one process-wide instance lazily
 * with double-checked locking. With fallbackToDestructiveMigration and no migrations, upgrading
 * from an older version drops and recreates the tables, losing their rows.
 */
package com.peltaza.app.database.profile

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.instagram.photos.InstagramPhotosDao
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerDao
import com.peltaza.app.profile.data.local.Converters
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.photo.PhotoEntity

@Database(
    entities = [FullProfileEntity::class, InstagramImage::class, PhotoEntity::class, OwnerUserEntity::class],
    version = 11,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class ProfileDatabase: RoomDatabase() {

    abstract fun profileDao(): ProfileDAO

    abstract fun ownerDao(): OwnerDao

    abstract fun instaDao(): InstagramPhotosDao

    companion object {
        @Volatile
         var INSTANCE: ProfileDatabase? = null

        fun getDatabase(context: Context): ProfileDatabase {
            return INSTANCE ?: synchronized(this) {
                // Rechecking under the lock stops two threads that both saw null from each
                // building a database. @Volatile makes the stored instance visible to the unlocked
                // read above.
                val instance = INSTANCE ?: Room.databaseBuilder(context.applicationContext, ProfileDatabase::class.java, "profiles-db")
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
