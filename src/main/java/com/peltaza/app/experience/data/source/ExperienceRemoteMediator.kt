/*
 * Paging mediator that fetches experience pages from the API, using the createTs of the last
 * loaded item as the cursor, and caches them in the local database through the DAO. A refresh
 * clears the cached experiences and inserts the first page inside one transaction block, while an
 * append inserts the next page. A null or empty mapped page ends pagination. API errors, invalid
 * responses and thrown exceptions are logged and returned as MediatorResult.Error.
 */
package com.peltaza.app.experience.data.source

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experience.data.Mapper
import com.peltaza.app.experience.data.database.ExperienceDao
import com.peltaza.app.experience.entity.ExperienceWithUser
import com.peltaza.app.experience.remote.ExperienceApiService
import com.peltaza.app.experience.remote.response.ExperienceListResponse

import kotlinx.coroutines.withContext

import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
class ExperienceRemoteMediator(
    @JvmField val experienceApiService: ExperienceApiService,
    @JvmField val experienceDao: ExperienceDao
) : RemoteMediator<Int, ExperienceWithUser>() {

    override suspend fun load(loadType: LoadType, state: PagingState<Int, ExperienceWithUser>): MediatorResult =
        withContext(IO) {
            try {
                // Only appending is supported, so there is nothing to prepend.
                if (loadType == LoadType.PREPEND) {
                    return@withContext MediatorResult.Success(endOfPaginationReached = false)
                }

                // On APPEND the cursor is the createTs of the last item across loaded pages, or
                // null if none is loaded; on REFRESH it is null, so the first page is requested.
                val lastCursor: Long? = if (loadType == LoadType.APPEND) {
                    state.lastItemOrNull()?.experience?.createTs
                } else null

                // Get the list from remote source
                val result: Result<ExperienceListResponse> = try {
                    val response = experienceApiService.getExperienceList(lastCursor)
                    // A response carrying an error becomes a failure wrapped in ErrorResponse; a
                    // response failing validate() throws InvalidDataThrowable, which the catch
                    // below turns into a failure.
                    if (response.error != null) Result.failure(ErrorResponse(response.error))
                    else {
                        if (response.validate()) Result.success(response)
                        else throw InvalidDataThrowable()
                    }
                } catch (throwable: Throwable) {
                    Result.failure(throwable)
                }

                // A failure is passed on through errorResponse(); on success a null list maps to
                // an empty list, and mapNotNull drops entries the Mapper returns null for.
                val mappedResult: Result<List<ExperienceWithUser>> = if (result.isFailure()) {
                    Result.failure(result.errorResponse())
                } else {
                    val experienceListResponse = result.getOrNull()
                    if (experienceListResponse != null && experienceListResponse.validate()) {
                        if (experienceListResponse.list == null) Result.success(emptyList())
                        else Result.success(experienceListResponse.list.mapNotNull { Mapper.mapExperience(it, false) })
                    } else {
                        if (experienceListResponse?.error != null) Result.failure(result.errorResponse())
                        else Result.failure(InvalidDataThrowable())
                    }
                }

                if (mappedResult.isSuccess()) {
                    val experienceWithUserList = mappedResult.getOrNull()
                    // For example, a page whose five entries all map to null yields an empty list,
                    // so pagination ends even though the server returned data.
                    val endReached = experienceWithUserList.isNullOrEmpty()

                    // Clearing and inserting run in the same transaction block, so a refresh
                    // replaces the cached list as one step.
                    experienceDao.withTransaction {
                        if (loadType == LoadType.REFRESH) {
                            experienceDao.clearAllExperienceWithUsers()
                        }

                        if (loadType == LoadType.REFRESH || loadType == LoadType.APPEND) {
                            // Cache data in the database
                            experienceWithUserList?.let { experienceDao.insertExperiencesWithUsers(it) }
                        }
                    }

                    MediatorResult.Success(endOfPaginationReached = endReached)
                } else {
                    // If the failure holds no original error, a generic Exception is used so the
                    // Error result still carries a throwable.
                    val originalError = mappedResult.errorResponseOrNull()?.originalError
                    AnalyticsLogger.logException(originalError)

                    MediatorResult.Error(
                        originalError
                            ?: Exception("Error while loading experience list")
                    )
                }
            } catch (exception: Exception) {
                // Catches exceptions thrown outside the inner try, such as those raised by the
                // database transaction.
                AnalyticsLogger.logException(exception)
                Timber.e(exception)
                MediatorResult.Error(exception)
            }
        }
}
