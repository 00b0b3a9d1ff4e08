/*
 * Fetches one leaderboard, for a fixed category and user type, from the API and writes it into the
 * local database through the DAO, acting as the Paging RemoteMediator for that list. Refresh
 * requests the first page with no cursor, and append passes the id of the last loaded user as the
 * cursor. Prepend never makes a request. Each successful page stores the current user's rank row,
 * the user entities and the per-category score rows. ownerId must be set before any load whose
 * response carries a "me" entry.
 */
package com.peltaza.app.leaderboard.data.mediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse
import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardMe
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.LeaderBoardApi
import com.peltaza.app.leaderboard.data.toLiveStreamUserEntity

import kotlinx.coroutines.withContext

import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
class LeaderBoardPagingMediator(
    val category: LeaderBoardCategoryEntity.Category,
    val userType: LeaderBoardCategoryEntity.UserType,
    val api: LeaderBoardApi,
    val dao: LeaderBoardDao
) : CommonLeaderBoardMediator() {

    /**
     * -1 means unset; saving a response that contains "me" fails the require check while it still
     * holds this value.
     */
    var ownerId: Long = -1

    private suspend fun saveLeaderBoardInfoResponse(loadResult: StreamersLeaderBoardResponse) {
        // mapNotNull drops items that fail conversion, but the category rows below are built from
        // every item.
        val liveStreamUserEntity = loadResult.items.mapNotNull { it.toLiveStreamUserEntity() }
        loadResult.me?.let { me ->
            val score = when (userType) {
                LeaderBoardCategoryEntity.UserType.STREAMERS -> me.diamonds
                LeaderBoardCategoryEntity.UserType.VIEWERS -> me.coins
                LeaderBoardCategoryEntity.UserType.VERSUS -> 0L
                LeaderBoardCategoryEntity.UserType.PROFILE -> 0L
            }
            // The IllegalArgumentException thrown here is caught by load's outer catch and becomes
            // MediatorResult.Error.
            require(ownerId != -1L) { "ownerId should be initialized, current values is $ownerId" }
            dao.insertMe(LeaderBoardMe(ownerId, score ?: 0L, me.index, category, userType))
        }
        dao.insertAll(liveStreamUserEntity)
        val liveStreamUserCategoryEntityList = loadResult.items.map {
            val scoreValue = getUserScoreByType(userType, it)
            // An item with no user gets id -1; chatButton defaults to false when absent.
            LeaderBoardCategoryEntity(
                it.user?.id ?: -1,
                scoreValue,
                category = category,
                userType = userType,
                chatButton = it.chatButton ?: false
            )
        }
        // Runs after insertAll, so the user rows are written before their category rows.
        dao.upsertCategories(liveStreamUserCategoryEntityList)
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, LiveStreamUserWithCategory>
    ): RemoteMediator.MediatorResult = withContext(IO) {
        Timber.tag("leaderboard").i("override suspend fun load($loadType ${state})")
        try {
            val pageIndex = when (loadType) {
                LoadType.REFRESH -> null
                // No request is made here; the list only grows at its end.
                LoadType.PREPEND -> return@withContext MediatorResult.Success(
                    endOfPaginationReached = false
                )
                // With no loaded items the cursor is null, so this sends the same request as a
                // refresh.
                LoadType.APPEND -> state.lastItemOrNull()?.liveStreamUserEntity?.id
            }

            val page = pageIndex
            Timber.tag("leaderboard").i("Send request for loadLeaderBoard with lastId = $page")
            // Wraps the response into a Result: server error, invalid data or thrown error become failures
            val result: Result<StreamersLeaderBoardResponse> = try {
                val response = api.loadLeaderBoard(
                    category.requestType,
                    15,
                    page,
                    userType.requestType
                )
                if (response.error != null) {
                    Result.failure(ErrorResponse(response.error))
                } else {
                    if (!response.validate()) {
                        throw InvalidDataThrowable()
                    }
                    Result.success(response)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // When no original error can be extracted from the failed result, a generic exception
            // is logged and returned instead.
            if (!result.isSuccess()) {
                val error =
                    result.errorResponseOrNull()?.originalError
                        ?: Exception("Error while loading leaderboard from server")
                AnalyticsLogger.logException(error)
                Timber.tag("leaderboard").e(error)
                return@withContext MediatorResult.Error(error)
            }
            val data = result.getOrNull()
            Timber.tag("leaderboard").i("$data successfully loaded with  items size = ${data?.items?.size}, category = $category, userType = $userType")
            // An empty page or missing data ends pagination; one more item, even a short page,
            // keeps it open.
            val endOfPaginationReached = data?.items?.isEmpty() ?: true
            when (loadType) {
                LoadType.REFRESH, LoadType.APPEND -> {
                    data?.let { saveLeaderBoardInfoResponse(it) }
                }
                LoadType.PREPEND -> {
                }
            }

            Timber.tag("leaderboard").i("MediatorResult.Success($endOfPaginationReached) with endOfPagination = $endOfPaginationReached")
            MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
            MediatorResult.Error(e)
        }
    }
}
