/*
 * Room converters that store Category and UserType as their ordinal, so reordering or inserting
 * constants changes what stored rows mean. An int with no matching ordinal reads back as null.
 */
package com.peltaza.app.leaderboard.data.db.entity

import androidx.room.TypeConverter

class LeaderBoardConverter {
    @TypeConverter
    fun toCategory(value: Int): LeaderBoardCategoryEntity.Category? =
        LeaderBoardCategoryEntity.Category.values().find { it.ordinal == value }

    @TypeConverter
    fun toInt(value: LeaderBoardCategoryEntity.Category?): Int? = value?.ordinal

    @TypeConverter
    fun toUserType(value: Int): LeaderBoardCategoryEntity.UserType? =
        LeaderBoardCategoryEntity.UserType.values().find { it.ordinal == value }

    @TypeConverter
    fun toUserTypeInt(value: LeaderBoardCategoryEntity.UserType?): Int =
        value?.ordinal ?: -1
}
