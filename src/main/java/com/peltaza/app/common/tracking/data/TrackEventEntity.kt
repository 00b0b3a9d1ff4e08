/*
 * Room row in track_event for one tracking event; mapToBatchDTO copies every column except id and
 * important into the upload batch.
 */
package com.peltaza.app.common.tracking.data

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "track_event")
class TrackEventEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    @ColumnInfo(name = "action")
    val action: String,
    @ColumnInfo(name = "data")
    val data: String?,
    @ColumnInfo(name = "sender_id")
    val senderId: Long?,
    @ColumnInfo(name = "ctx")
    val ctx: String?,
    @ColumnInfo(name = "mts")
    val mts: Long,
    @ColumnInfo(name = "important")
    val important: Boolean,
) {
    /**
     * Passes id 0 so Room's autoGenerate assigns a fresh key on insert; use this constructor for
     * new events.
     */
    constructor(
        action: String,
        data: String?,
        senderId: Long?,
        ctx: String?,
        mts: Long,
        important: Boolean
    ) : this(0, action, data, senderId, ctx, mts, important)

    override fun toString(): String {
        return "Event(action='$action', data=$data, senderId=$senderId, ctx=$ctx, mts=$mts, important=$important)"
    }
}
