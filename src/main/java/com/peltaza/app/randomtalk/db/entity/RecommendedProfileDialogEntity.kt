/*
 * Defines the Room table row for one recommended-profile dialog. Rows are keyed by userId, so each
 * user has one row holding avatar, name, last message, draft and live-stream state.
 */
package com.peltaza.app.randomtalk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dialog_recommended_profile")
class RecommendedProfileDialogEntity(
    @PrimaryKey val userId : Long,
    @ColumnInfo val ts: Long,
    @ColumnInfo val userReadTime : Long,
    @ColumnInfo val image: String?,
    @ColumnInfo val name: String?,
    @ColumnInfo val lastMessage: String?,
    @ColumnInfo var draft: String?,
    @ColumnInfo val isOnLiveStream: Boolean?,
    @ColumnInfo val streamId: Long?
)
