/*
 * Forwards each emitted list of stored users with category to a wrapped collector, after mapping
 * it into leaderboard items.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.flow.FlowCollector

class LeaderBoardInfoCollector constructor(
    private val downstream: FlowCollector<List<LeaderBoardInfo.Item>>
) : FlowCollector<List<LiveStreamUserWithCategory>> {
    /**
     * The mapping is one-to-one, so an empty list reaches downstream as an empty list.
     */
    override suspend fun emit(value: List<LiveStreamUserWithCategory>) =
        downstream.emit(
            value.map { it.toLeaderBoardInfo() }
        )

}
