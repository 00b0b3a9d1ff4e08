package com.peltaza.app.feature.streams.versus.ui

import com.peltaza.app.feature.streams.entity.LiveStreamUser

/**
 * Rows of the versus invite list: a header, one row per streamer that can be invited (checked when
 * chosen), an empty-list row and a loading skeleton. id() keeps each row's identity for diffing.
 */
sealed class VersusInviteItem {
    abstract fun id(): Long

    object Header : VersusInviteItem() {
        override fun id(): Long = -1L
    }

    data class Item(val user: LiveStreamUser, val isChecked: Boolean) : VersusInviteItem() {
        override fun id(): Long = user.id
    }

    object Empty : VersusInviteItem() {
        override fun id(): Long = -2L
    }

    object Skeleton : VersusInviteItem() {
        override fun id(): Long = -3L
    }
}
