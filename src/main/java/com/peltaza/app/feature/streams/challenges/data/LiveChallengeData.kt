/*
 * Kept data holder for one live challenge: its gift and its current count toward a total count.
 */
package com.peltaza.app.feature.streams.challenges.data

import androidx.annotation.Keep

@Keep
data class LiveChallengeData(
    val id: Long,
    val giftId: Long,
    val giftImageUrl: String,
    val title: String,
    val totalCount: Long,
    val currentCount: Long
)
