/*
 * Creates the suspend function that waits 600 ms, records on the bridge that a user type's info
 * was seen, and then asks the view model to open the info screen.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import kotlinx.coroutines.delay

typealias ShowInfoCoroutine = suspend (LeaderBoardCategoryEntity.UserType) -> Unit

fun ShowInfoCoroutine(model: LeaderBoardViewModel): ShowInfoCoroutine {
    return {
        // Marks the info as seen for the given user type, then opens it.
        delay(600L)
        when (it) {
            LeaderBoardCategoryEntity.UserType.STREAMERS -> model.bridge.setUserSeeStreamersLeaderBoardInfo()
            LeaderBoardCategoryEntity.UserType.VIEWERS -> model.bridge.setUserSeeViewersLeaderBoardInfo()
            else -> {}
        }
        model.openInfoInternal()
    }
}
