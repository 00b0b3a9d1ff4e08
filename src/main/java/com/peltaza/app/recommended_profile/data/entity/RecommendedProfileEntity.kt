package com.peltaza.app.recommended_profile.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A profile the messages tab recommends writing to (table recommended_profile), with what became of it. */
@Entity(tableName = "recommended_profile")
data class RecommendedProfileEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val userId: Long,
    val name: String,
    val lastMessage: String,
    @ColumnInfo(name = "urlB")
    val imageUrl: String,
    val trackId: String,
    @ColumnInfo(name = "answered")
    val uiState: UiState,
) {
    enum class UiState { UNCHECKED, CHECKED, SKIPPED }
}
