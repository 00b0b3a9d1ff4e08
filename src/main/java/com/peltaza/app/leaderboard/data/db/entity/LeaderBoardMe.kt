/*
 * Room entity for leader_user_me with the same composite key as leader_user_categories but no
 * chat_button; insertMe ignores conflicts, so an existing row for the key is kept.
 */
package com.peltaza.app.leaderboard.data.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(
    tableName = "leader_user_me",
    primaryKeys = ["user_id", "category_id", "user_type_id"]
)
data class LeaderBoardMe(
    @ColumnInfo(name = "user_id") val userId: Long,
    @ColumnInfo(name = "score") val score: Long,
    @ColumnInfo(name = "index") val index: Long?=null,
    @ColumnInfo(name = "category_id") val category: LeaderBoardCategoryEntity.Category,
    @ColumnInfo(name = "user_type_id") val userType: LeaderBoardCategoryEntity.UserType
)
