/*
 * Turns a paged flow of database rows into a flow of leaderboard display items. Nothing runs until
 * collect is called. Collect then subscribes to the source flow and routes each PagingData through
 * LeaderBoardDataSourceMapCollector, using the same model, category and leaderboard type.
 */
package com.peltaza.app.leaderboard.data

import androidx.paging.PagingData
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LeaderBoardDataSourceMap(
    private val flow: Flow<PagingData<LiveStreamUserWithCategory>>,
    private val model: LeaderBoardViewModel,
    private val category: LeaderBoardCategoryEntity.Category,
    private val leadrboardType: LeaderBoardRepository.LeadrboardType
) : Flow<PagingData<LeaderBoardInfo.Item>> {
    /**
     * Each call to collect starts a separate collection of the source flow, with a fresh
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<LeaderBoardInfo.Item>>) {
        flow.collect(LeaderBoardDataSourceMapCollector(collector, model, category, leadrboardType))
    }
}
