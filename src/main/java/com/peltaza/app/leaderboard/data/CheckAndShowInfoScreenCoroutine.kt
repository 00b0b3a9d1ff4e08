/*
 * Decides, for one user type, whether the leaderboard info screen should open. It asks the bridge
 * whether that type's info was already seen and, if not, hands off to ShowInfoCoroutine, which
 * marks it seen and opens it.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity

class CheckAndShowInfoScreenCoroutine(
    private val model: LeaderBoardViewModel,
    private val type: LeaderBoardCategoryEntity.UserType
) {
    suspend operator fun invoke() {
        val showInfo = ShowInfoCoroutine(model)
        val shouldShowStreamers = !model.bridge.isUserSeeStreamersLeaderBoardInfo()
                && type == LeaderBoardCategoryEntity.UserType.STREAMERS
        val shouldShowViewers = !model.bridge.isUserSeeViewersLeaderBoardInfo()
                && type == LeaderBoardCategoryEntity.UserType.VIEWERS

        // A type other than STREAMERS or VIEWERS matches neither flag, so nothing happens.
        when {
            shouldShowStreamers -> showInfo(type)
            shouldShowViewers -> showInfo(type)
        }
    }
}
