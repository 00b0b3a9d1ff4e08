/*
 * Room database at schema version 3 that holds the gift, category and bundle tables and reaches
 * them through a single DAO.
 */
package com.peltaza.app.gifts.data

import androidx.room.Database
import androidx.room.RoomDatabase
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftCategory

@Database(
    entities = [
        StreamGift::class,
        StreamGiftCategory::class,
        StreamBundle::class,
    ],
    version = 3,
    exportSchema = true,
)
abstract class GiftsBundlesDatabase : RoomDatabase() {

    abstract fun giftsDao(): GiftsBundlesDao

    companion object {
        @JvmField
        @Volatile
        var INSTANCE: GiftsBundlesDatabase? = null
    }
}
