/*
 * Holds one gift goal of a challenge: the gift id, its title and the target count.
 */
package com.peltaza.app.feature.streams.challenges.data

data class LiveChallengeResult(
    val giftId: Long,
    val title: String,
    val count: Long
)
