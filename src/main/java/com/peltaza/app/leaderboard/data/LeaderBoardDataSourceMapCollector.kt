/*
 * Receives each PagingData of database rows and forwards a display version downstream. It maps
 * every row with LeaderBoardDataSourceMapper, adds a reset-description header for the category,
 * and emits the result to the wrapped collector.
 */
package com.peltaza.app.leaderboard.data

import androidx.paging.PagingData
import androidx.paging.insertHeaderItem
import androidx.paging.map
import androidx.paging.TerminalSeparatorType
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.flow.FlowCollector

class LeaderBoardDataSourceMapCollector(
    private val collector: FlowCollector<PagingData<LeaderBoardInfo.Item>>,
    private val model: LeaderBoardViewModel,
    private val category: LeaderBoardCategoryEntity.Category,
    private val leadrboardType: LeaderBoardRepository.LeadrboardType
) : FlowCollector<PagingData<LiveStreamUserWithCategory>> {
    override suspend fun emit(value: PagingData<LiveStreamUserWithCategory>) {
        value.map(LeaderBoardDataSourceMapper(leadrboardType))
            .let {
                // The header is added even when the category yields resource 0. This differs from
                // handleLeaderBoardItems, which skips the header in that case.
                val headerRes = model.getResetDescriptionRes(category)
                // SOURCE_COMPLETE shows the header once the paging source reaches the start of the
                // list, without waiting for a remote mediator.
                it.insertHeaderItem(
                    TerminalSeparatorType.SOURCE_COMPLETE,
                    LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem(headerRes)
                )
            }
            .let { collector.emit(it) }
    }
}
