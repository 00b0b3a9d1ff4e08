/*
 * Builds the per-row conversion that turns a joined user-and-category row into a leaderboard
 * display item. The leaderboard type is captured when the function is created, so one mapper
 * serves a whole paging stream and every row takes the same branch.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

typealias LeaderBoardDataSourceMapper = suspend (LiveStreamUserWithCategory) -> LeaderBoardInfo.Item

fun LeaderBoardDataSourceMapper(
    leadrboardType: LeaderBoardRepository.LeadrboardType
): LeaderBoardDataSourceMapper {
    return {
        when (leadrboardType) {
            // Stream leaderboard rows use the shared toLeaderBoardInfo conversion.
            LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD -> it.toLeaderBoardInfo()
            // Profile rows are built field by field instead of using the shared conversion.
            LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD -> {
                val user = it.liveStreamUserEntity
                val category = it.category
                // Missing user or category values fall back to defaults: id -1, empty name and
                // avatar, score and index 0, level 1, gender 0, no chat button and not VIP. The
                // followed and streamId values stay null when the user is missing.
                LeaderBoardInfo.Item.ProfileCommonFollow(
                    id = user?.id ?: -1L,
                    name = user?.name ?: "",
                    avatarUrl = user?.avatarUrl ?: "",
                    score = category?.score ?: 0L,
                    index = category?.index ?: 0L,
                    followed = user?.followed,
                    level = user?.level ?: 1,
                    genderValue = user?.genderValue ?: 0,
                    chatButton = category?.chatButton ?: false,
                    streamId = user?.streamId,
                    isVip = user?.isVip ?: false
                )
            }
        }
    }
}
