package com.peltaza.app.fastanswer.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "RemoteKeys"; nextUrl is the key, so each URL is stored once.
 */
@Entity("RemoteKeys")
class FastAnswerRemoteKeys(
    @PrimaryKey
    @ColumnInfo
    @JvmField
    var nextUrl: String = ""
)
