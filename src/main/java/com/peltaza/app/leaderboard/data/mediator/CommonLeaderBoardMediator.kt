/*
 * Base paging mediator for Int-keyed pages of users paired with categories; subclasses share one
 * rule for ranking scores.
 */
package com.peltaza.app.leaderboard.data.mediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.RemoteMediator
import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse.StreamerLeaderBoardUser
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity.UserType
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory

@OptIn(ExperimentalPagingApi::class)
abstract class CommonLeaderBoardMediator : RemoteMediator<Int, LiveStreamUserWithCategory>() {
    /** Score that ranks the user on the given leaderboard type; 0 when the value is missing. */
    fun getUserScoreByType(userType: UserType, entity: StreamerLeaderBoardUser): Long {
        // With no else, each UserType value needs a branch here; PROFILE ranks by coins like
        // VIEWERS.
        return when (userType) {
            UserType.STREAMERS -> entity.diamonds ?: 0
            UserType.VIEWERS -> entity.coins ?: 0
            // A missing user also scores 0; the Int win count is widened to Long.
            UserType.VERSUS -> (entity.user?.versusWins ?: 0).toLong()
            UserType.PROFILE -> entity.coins ?: 0
        }
    }
}
