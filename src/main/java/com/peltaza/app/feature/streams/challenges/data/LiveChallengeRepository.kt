/*
 * Contract for live challenges. Gifts and their count are observed as Flows, while selection,
 * lookup and starting or stopping a challenge are suspend calls.
 */
package com.peltaza.app.feature.streams.challenges.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.gifts.entity.StreamGift

import kotlinx.coroutines.flow.Flow

interface LiveChallengeRepository {
    suspend fun selectGift(id: Int)
    fun getAllGifts(): Flow<List<StreamGift>>
    fun getGiftsCount(): Flow<Int>
    suspend fun startLiveChallenge(streamId: Long, gifts: List<LiveChallengeResult>): Result<List<LiveChallengeData>>
    suspend fun stopLiveChallenge(streamId: Long): Result<String>
    suspend fun getGiftById(giftId: Long): StreamGift?
}
