package com.peltaza.app.fastanswer.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations

@Entity
data class FastAnswerUserEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo
    @JvmField
    var id: Long,

    @ColumnInfo
    @JvmField
    var userId: Long,

    @ColumnInfo
    @JvmField
    var name: String,

    @ColumnInfo
    @JvmField
    var lastMessage: String,

    @ColumnInfo
    @JvmField
    var urlB: String,

    @ColumnInfo
    @JvmField
    var trackId: String,

    @ColumnInfo
    @JvmField
    var answered: UiState,
) {

    enum class UiState { UNCHECKED, CHECKED, SKIPPED }

    companion object {
        @JvmStatic
        fun toFastAnswerUserEntity(item: Aggregations.AggregationItem): FastAnswerUserEntity {
            // Passing 0 as id lets Room generate the key on insert. A missing user maps to userId
            // -1, missing strings become empty, and every new row starts UNCHECKED.
            return FastAnswerUserEntity(
                0,
                item.user?.id ?: -1,
                item.user?.name ?: "",
                item.lastMessage ?: "",
                item.user?.avatar?.urlB ?: "",
                item.trackId ?: "",
                UiState.UNCHECKED,
            )
        }
    }
}
