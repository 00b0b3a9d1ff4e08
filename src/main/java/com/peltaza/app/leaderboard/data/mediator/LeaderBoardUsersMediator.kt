/*
 * Loads leaderboard pages for one category and user type from the API into the local database, in
 * the shape of a Paging RemoteMediator. load ignores PREPEND. It takes a cursor (the last shown
 * user's id) and a starting rank index from the paging state, then calls the API. On success it
 * clears the category's rows on REFRESH and writes the new page, both inside one
 * dao.withTransaction block. An API error field, failed validation or any thrown exception becomes
 * MediatorResult.Error and is logged.
 */
package com.peltaza.app.leaderboard.data.mediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse
import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.LeaderBoardApi
import com.peltaza.app.leaderboard.data.remote.LeaderboardProfileResponse
import com.peltaza.app.leaderboard.data.toLiveStreamUserEntity
import java.io.InvalidObjectException
import kotlinx.coroutines.withContext
import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
class LeaderBoardUsersMediator(
    private val dao: LeaderBoardDao,
    private val api: LeaderBoardApi,
    private val category: LeaderBoardCategoryEntity.Category,
    private val userType: LeaderBoardCategoryEntity.UserType,
) : CommonLeaderBoardMediator() {

    /**
     * Each category row's index is its position in the page plus lastIndex, so ranks carry on
     * across pages. For example, with lastIndex 20 the third profile gets index 22.
     */
    private suspend fun saveLiveStreamUsersWithCategoryProfile(
        profiles: List<StreamersLeaderBoardResponse.StreamerLeaderBoardUser>, lastIndex: Long
    ) {
        // Profiles that map to null get no user row. They still get a category row below, since
        // mapIndexed covers every profile, with user id -1 when the user is missing.
        val entities = profiles.mapNotNull { profile -> profile.toLiveStreamUserEntity() }
        dao.insertAll(entities)
        val categories = profiles.mapIndexed { index, profile ->
            LeaderBoardCategoryEntity(
                profile.user?.id ?: -1L,
                getUserScoreByType(userType, profile),
                index + lastIndex,
                category,
                userType,
                profile.chatButton ?: false
            )
        }
        dao.upsertCategories(categories)

    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, LiveStreamUserWithCategory>
    ): MediatorResult = withContext(IO) {
        try {
            // PREPEND always reports success without reaching the end, so the list only grows at
            // its tail.
            if (loadType == LoadType.PREPEND) return@withContext MediatorResult.Success(
                endOfPaginationReached = false
            )
            val remoteKey = when (loadType) {
                LoadType.REFRESH -> null
                LoadType.PREPEND -> null
                // APPEND with no loaded item throws here; the outer catch turns that into
                // MediatorResult.Error.
                LoadType.APPEND -> state.lastItemOrNull()?.liveStreamUserEntity?.id
                    ?: throw InvalidObjectException("Remote key should not be null for $loadType")
            }
            val lastIndex = when (loadType) {
                LoadType.REFRESH -> 0L
                LoadType.PREPEND -> 0L
                // The next index follows the last item's index, e.g. 19 gives 20. A missing index
                // falls back to 0.
                LoadType.APPEND -> state.lastItemOrNull()?.category?.index?.plus(1)
            } ?: 0L
            val listId = category.requestType
            val response: Result<LeaderboardProfileResponse> = try {
                // REFRESH sends no userId, so the API returns the first page.
                val data = api.loadUsers(
                    listId = listId, userId = if (loadType == LoadType.REFRESH) null else remoteKey
                )
                val error = data.error
                if (error != null) {
                    Result.failure(ErrorResponse(error))
                } else {
                    // A thrown validation failure is caught just below and wrapped as a failed
                    // Result.
                    if (!data.validate()) {
                        throw InvalidDataThrowable()
                    }
                    Result.success(data)
                }
            } catch (throwable: Throwable) {
                Result.failure(throwable)
            }
            if (response.isSuccess()) {
                val data = response.getOrNull()
                val profiles = data?.users
                // A missing or empty users list ends pagination.
                val isLastPage = profiles.isNullOrEmpty()
                // Clearing and saving run in one transaction block, so a refresh replaces the
                // category's rows in one step.
                dao.withTransaction {
                    if (loadType == LoadType.REFRESH) {
                        dao.clearLeaderBoardCategory(category, userType)
                    }
                    profiles?.apply {
                        saveLiveStreamUsersWithCategoryProfile(this, lastIndex)
                    }
                }
                MediatorResult.Success(
                    endOfPaginationReached = isLastPage,
                )
            } else {
                // originalError may be null, so the fallback exception records the listId and the
                // cursor instead.
                val error = response.errorResponseOrNull()?.originalError
                AnalyticsLogger.logException(error)
                MediatorResult.Error(
                    error ?: Exception("Error while loading user/lists with listId = $listId, and lastId = $remoteKey")
                )
            }

        } catch (exception: Exception) {
            // The outer catch covers the cursor exception thrown above and errors raised during
            // database writes.
            AnalyticsLogger.logException(exception)
            Timber.e(exception)
            MediatorResult.Error(exception)
        }
    }

}
