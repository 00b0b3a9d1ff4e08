/*
 * Holds one leaderboard user's profile, currency totals and live-stream state; fields left out
 * default to -1, false, 1 or null.
 */
package com.peltaza.app.leaderboard.data.db.entity

import androidx.annotation.Keep

@Keep
data class LiveStreamUserEntity(
    val id: Long,
    val name: String,
    val avatarUrl: String,
    val genderValue: Int = -1,
    val followed: Boolean,
    val diamonds: Long,
    val coins: Long,
    val isHighRoller: Boolean? = null,
    val versusWins: Int = -1,
    val isOnline: Boolean = false,
    val giftIcon: String? = null,
    val level: Int? = 1,
    val isOnLiveStream: Boolean? = false,
    val streamId: Long? = null,
    val isVip: Boolean? = null
)
