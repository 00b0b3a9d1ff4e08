/*
 * Fetches leaderboard data from the remote API, stores it through the DAO, and exposes stored
 * rankings as flows of items. The gifters load checks the response, then saves its streamers and
 * viewers sections separately under the top-gifters category. Each save writes the current user's
 * rank, the user rows and one category score per item. ownerId is read at save time as the userId
 * of that rank.
 */
package com.peltaza.app.leaderboard.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feature.streams.remote.response.LeaderBoardGiftersResponse
import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse
import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardMe
import com.peltaza.app.leaderboard.data.remote.LeaderBoardApi
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.flow.Flow

class LeaderBoardRepository constructor(
    val api: LeaderBoardApi,
    val dao: LeaderBoardDao
) {
    /**
     * Stays -1 until assigned, so a save made before then records the current user's rank under
     * userId -1.
     */
    var ownerId: Long = -1
    enum class LeadrboardType {
        STREAMS_LEADERBOARD,
        PROFILE_LEADERBOARD
    }

    /**
     * Each list the DAO query emits is mapped to items as the returned flow is collected.
     */
    fun fetchLeaderboards(
        category: LeaderBoardCategoryEntity.Category,
        userType: LeaderBoardCategoryEntity.UserType
    ): Flow<List<LeaderBoardInfo.Item>> = LeaderBoardInfoFlow(dao.fetchLeaderBoardByCategory(category, userType))

    suspend fun loadGiftersLeaderBoard() {
        // Every outcome becomes a Result: an error field gives a failure, a response that fails
        // validation throws InvalidDataThrowable, and any throwable is caught and wrapped as a
        // failure.
        val res = try {
            val res = api.loadGiftersLeaderBoard()
            when {
                res.error != null -> Result.failure(ErrorResponse(res.error))
                res.validate() -> Result.success(res)
                else -> throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // On failure the method returns without writing, which leaves earlier stored rows in
        // place.
        if (res.isSuccess()) {
            val response = res.getOrNull() ?: return
            // A missing section is skipped, so a response with only viewers updates only the
            // viewers data.
            response.streamers?.let {
                saveLeaderBoardInfoResponse(
                    it,
                    LeaderBoardCategoryEntity.Category.TOP_GIFTERS,
                    LeaderBoardCategoryEntity.UserType.STREAMERS
                )
            }
            response.viewers?.let {
                saveLeaderBoardInfoResponse(
                    it,
                    LeaderBoardCategoryEntity.Category.TOP_GIFTERS,
                    LeaderBoardCategoryEntity.UserType.VIEWERS
                )
            }
        }
    }

    suspend fun saveLeaderBoardInfoResponse(
        response: StreamersLeaderBoardResponse,
        category: LeaderBoardCategoryEntity.Category,
        userType: LeaderBoardCategoryEntity.UserType
    ) {
        // Items whose conversion yields null get no user row, but every item still gets a category
        // row below.
        val users = response.items.mapNotNull { it.toLiveStreamUserEntity() }
        // The score is diamonds for streamers and coins for viewers; a null value, or the versus
        // and profile types, stores 0.
        response.me?.let { me ->
            dao.insertMe(
                LeaderBoardMe(
                    userId = ownerId,
                    score = when (userType) {
                        LeaderBoardCategoryEntity.UserType.STREAMERS -> me.diamonds
                        LeaderBoardCategoryEntity.UserType.VIEWERS -> me.coins
                        LeaderBoardCategoryEntity.UserType.VERSUS,
                        LeaderBoardCategoryEntity.UserType.PROFILE -> 0L
                    } ?: 0L,
                    index = me.index,
                    category = category,
                    userType = userType
                )
            )
        }
        dao.insertAll(users)
        // Items with no user are stored with userId -1. For example, a versus item with versusWins
        // 7 stores score 7L, and a missing count stores 0.
        dao.upsertCategories(
            response.items.map { item ->
                LeaderBoardCategoryEntity(
                    userId = item.user?.id ?: -1,
                    score = when (userType) {
                        LeaderBoardCategoryEntity.UserType.STREAMERS -> item.diamonds ?: 0L
                        LeaderBoardCategoryEntity.UserType.VIEWERS -> item.coins ?: 0L
                        LeaderBoardCategoryEntity.UserType.VERSUS -> (item.user?.versusWins
                            ?: 0).toLong()

                        LeaderBoardCategoryEntity.UserType.PROFILE -> item.coins ?: 0L
                    },
                    category = category,
                    userType = userType,
                    chatButton = item.chatButton ?: false
                )
            }
        )
    }
}
