/*
 * Adapts a flow of plain item lists into a flow of LeaderBoardInfo. On collect it passes each list
 * through LeaderBoardGiftersLiveDataMapCollector, which uses the view model with the given
 * category and user type.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LeaderBoardGiftersLiveDataMap(
    private val flow: Flow<List<LeaderBoardInfo.Item>>,
    private val model: LeaderBoardViewModel,
    private val category: LeaderBoardCategoryEntity.Category,
    private val userType: LeaderBoardCategoryEntity.UserType
) : Flow<LeaderBoardInfo> {
    override suspend fun collect(collector: FlowCollector<LeaderBoardInfo>) {
        flow.collect(LeaderBoardGiftersLiveDataMapCollector(collector, model, category, userType))
    }
}
