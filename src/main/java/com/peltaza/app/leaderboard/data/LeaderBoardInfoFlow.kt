/*
 * Presents a flow of stored user lists as a flow of leaderboard item lists, converting each list
 * as it is collected.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LeaderBoardInfoFlow constructor(private val upstream: Flow<List<LiveStreamUserWithCategory>>) :
    Flow<List<LeaderBoardInfo.Item>> {
    /**
     * Each collection subscribes to the upstream anew and routes its emissions through a fresh
     * converting collector.
     */
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<LeaderBoardInfo.Item>>) =
        upstream.collect(LeaderBoardInfoCollector(collector))
}
