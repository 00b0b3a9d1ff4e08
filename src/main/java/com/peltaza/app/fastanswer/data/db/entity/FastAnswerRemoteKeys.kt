package com.peltaza.app.fastanswer.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "fast_answer_remote_keys"; nextUrl is the key, so each URL is stored once.
 */
@Entity(tableName = "fast_answer_remote_keys")
class FastAnswerRemoteKeys(
    @PrimaryKey
    @ColumnInfo
    @JvmField
    var nextUrl: String = ""
)
