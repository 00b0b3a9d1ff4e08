/*
 * Gives Paging a new paging source on every call, picking the DAO query by leaderboard type and
 * filtering it by category and user type.
 */
package com.peltaza.app.leaderboard.data

import androidx.paging.PagingSource
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory

class LeaderBoardPagingSourceFactory constructor(
    private val repository: LeaderBoardRepository,
    private val leadrboardType: LeaderBoardRepository.LeadrboardType,
    private val category: LeaderBoardCategoryEntity.Category,
    private val userType: LeaderBoardCategoryEntity.UserType
) : () -> PagingSource<Int, LiveStreamUserWithCategory> {
    /**
     * A new source is built on each call because a Paging source is not reused after it is
     * invalidated; the when covers both leaderboard types.
     */
    override fun invoke(): PagingSource<Int, LiveStreamUserWithCategory> = when (leadrboardType) {
        LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD -> repository.dao.pagingSourceLeaderboard(category, userType);
        LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD -> repository.dao.pagingSourceProfile(category, userType)
    }
}
