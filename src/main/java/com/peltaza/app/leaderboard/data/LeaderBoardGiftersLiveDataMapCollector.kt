/*
 * Receives each list of leaderboard items and logs it. It has the view model add a header and the
 * current user's rank, then forwards the resulting LeaderBoardInfo downstream.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class LeaderBoardGiftersLiveDataMapCollector(
    private val collector: FlowCollector<LeaderBoardInfo>,
    private val model: LeaderBoardViewModel,
    private val category: LeaderBoardCategoryEntity.Category,
    private val userType: LeaderBoardCategoryEntity.UserType
) : FlowCollector<List<LeaderBoardInfo.Item>> {
    override suspend fun emit(value: List<LeaderBoardInfo.Item>) {
        Timber.i("leaderBoardLiveData = $value")
        // Emit waits for handleLeaderBoardItems to finish its own-rank lookup, so lists are
        // forwarded one at a time and in order.
        model.handleLeaderBoardItems(value, category, userType)
            .also { collector.emit(it) }
    }
}
