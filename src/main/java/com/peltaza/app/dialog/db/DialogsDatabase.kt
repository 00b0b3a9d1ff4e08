/*
 * Room database over seven entity tables, with one DAO accessor per area: dialogs, random-talk
 * profiles, aggregations, fast answers, featured profiles and recommended profiles. getInstance
 * builds it once under a lock and returns the same object afterwards, so all six DAOs share one
 * connection pool and one invalidation tracker.
 */
package com.peltaza.app.dialog.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.peltaza.app.aggregations.db.entity.AggregationsEntity
import com.peltaza.app.dialog.db.converters.DialogsTypeConverter
import com.peltaza.app.dialog.db.dao.AggregationsDao
import com.peltaza.app.dialog.db.dao.DialogsDao
import com.peltaza.app.dialog.db.dao.FeaturedProfilesDao
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.fastanswer.data.db.dao.FastAnswerDao
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerRemoteKeys
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import com.peltaza.app.randomtalk.db.dao.RecommendedProfileDialogDao
import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity
import com.peltaza.app.recommended_profile.data.db.dao.RecommendedProfilesDao
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity

/** The messages tab's store (version 10); implemented by DialogsDatabase_Impl. */
@Database(
    entities = [DialogEntity::class, RecommendedProfileDialogEntity::class, AggregationsEntity::class,
        FastAnswerUserEntity::class, FastAnswerRemoteKeys::class, FeaturedProfileEntity::class, RecommendedProfileEntity::class],
    version = 10,
    exportSchema = false
)
/**
 * DialogsTypeConverter stores DialogEntityBadges as JSON text and reads it back, with null staying
 * null; it applies to every entity and DAO here.
 */
@TypeConverters(DialogsTypeConverter::class)
abstract class DialogsDatabase : RoomDatabase() {
    /**
     * Each accessor returns a DAO bound to this database, so a write through one DAO notifies
     * observers of the same table in another.
     */
    abstract fun dialogsDao(): DialogsDao

    abstract fun recommendedProfileDialogDao(): RecommendedProfileDialogDao

    abstract fun aggregationsDao(): AggregationsDao

    abstract fun fastAnswerDao(): FastAnswerDao

    abstract fun featuredProfilesDao(): FeaturedProfilesDao

    abstract fun recommendedProfilesDao(): RecommendedProfilesDao

    companion object {
        @Volatile
        var INSTANCE: DialogsDatabase? = null

        /**
         * Most calls return at the first check; the second check inside synchronized keeps two
         * racing threads from opening two databases on "dialogs-db". A stored version with no
         * Migration to version 10 is dropped and recreated, so all cached rows are lost.
         */
        fun getInstance(context: Context): DialogsDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, DialogsDatabase::class.java, "dialogs-db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
