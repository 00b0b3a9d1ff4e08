/*
 * Pages the current user's experience members from the remote API into the local database as a
 * Paging RemoteMediator. load runs on the IO dispatcher. It builds a cursor from the last loaded
 * item, fetches and validates one page, and maps each entry that has a user into a
 * MyExperienceMember. It then writes the page through the DAO: a refresh replaces the stored
 * members, while an append only adds to them. Failures are logged and returned as
 * MediatorResult.Error.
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
import com.peltaza.app.common.data.model.toUi
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experience.data.database.ExperienceDao
import com.peltaza.app.experience.entity.MyExperienceMember
import com.peltaza.app.experience.entity.MyExperienceMemberInfo
import com.peltaza.app.experience.remote.ExperienceApiService
import com.peltaza.app.experience.remote.response.MyExperienceMemberResponse
import com.peltaza.app.experience.remote.response.MyExperienceMembersListResponse

import kotlinx.coroutines.withContext

import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
class MyExperienceMembersMediator(
    val experienceApiService: ExperienceApiService,
    val experienceDao: ExperienceDao
): RemoteMediator<Int, MyExperienceMember>() {

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, MyExperienceMember>
    ): MediatorResult = withContext(IO) {
        try {
            when (loadType) {
                LoadType.PREPEND -> {
                    // Prepend loads fetch nothing and return success at once, because the list is
                    // only extended at its end.
                    return@withContext MediatorResult.Success(endOfPaginationReached = false)
                }
                else -> { }
            }

            val lastKey =
                if (loadType == LoadType.APPEND) {
                    // The cursor is the user id of the last item in the loaded pages. With nothing
                    // loaded yet, and on every refresh, null is sent.
                    state.lastItemOrNull()?.user?.id
                } else {
                    null
                }

            // Body errors become ErrorResponse failures and invalid bodies throw
            // InvalidDataThrowable. Both are caught below together with call exceptions, so this
            // block yields a Result rather than throwing.
            val response: Result<MyExperienceMembersListResponse> = try {
                val listResponse = experienceApiService.getMyExperienceMembers(lastKey)
                val error = listResponse.error
                if (error != null) {
                    Result.failure(ErrorResponse(error))
                } else {
                    if (!listResponse.validate()) {
                        throw InvalidDataThrowable()
                    }
                    Result.success(listResponse)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }

            val responseUiResult: Result<List<MyExperienceMember>> = if (response.isFailure()) {
                Result.failure(response.errorResponse())
            } else {
                val dto = response.getOrNull()

                // A null or invalid body becomes a failure that keeps the server error when there
                // is one and otherwise uses InvalidDataThrowable.
                if (dto == null || !dto.validate()) {
                    // Error
                    if (dto?.error != null) {
                        Result.failure(response.errorResponse())
                    } else {
                        Result.failure(InvalidDataThrowable())
                    }
                } else {
                    // Success
                    val myExperienceMemberInfoUI = dto.list.orEmpty()
                        .mapNotNull {
                            // Entries without a user are dropped. Both id and memberId take the
                            // user id, a missing status defaults to REQUESTED, and ts records the
                            // mapping time in nanoseconds.
                            it.user?.toUi()?.let { user ->
                                MyExperienceMember(
                                    memberIfo = MyExperienceMemberInfo(
                                        id = user.id,
                                        status = it.status?.value
                                            ?: MyExperienceMemberResponse.Status.REQUESTED.value,
                                        memberId = user.id,
                                        ts = System.nanoTime(),
                                    ),
                                    user = user,
                                )
                            }
                        }
                    Result.success(myExperienceMemberInfoUI)
                }
            }

            if (!responseUiResult.isSuccess()) {
                val errorResponseOrNull = responseUiResult.errorResponseOrNull()
                val error = errorResponseOrNull?.originalError
                AnalyticsLogger.logException(error)
                // When the failure carries no original error, a generic exception is returned in
                // its place.
                return@withContext MediatorResult.Error(
                    error ?: Exception("Error while loading experience members list")
                )
            }

            val myExperienceMembersListUI = responseUiResult.getOrNull()
            // The end is judged after mapping. For example, a page of 3 entries that all lack a
            // user maps to an empty list and ends pagination.
            val endReached = myExperienceMembersListUI.isNullOrEmpty()

            // The clear and the inserts of a refresh are grouped in one DAO transaction.
            experienceDao.withTransaction {
                when (loadType) {
                    LoadType.APPEND -> {
                        myExperienceMembersListUI?.let {
                            experienceDao.insertMyExperienceMembers(it)
                        }
                    }
                    LoadType.REFRESH -> {
                        experienceDao.clearMyExperienceMembers()

                        // Clear the stored users of the loaded members before inserting them again
                        myExperienceMembersListUI?.forEach {
                            // Only the stored users of the members just loaded are removed here,
                            // so that the insert below writes them afresh.
                            experienceDao.clearExperienceUserById(it.user.id)
                        }

                        myExperienceMembersListUI?.let {
                            experienceDao.insertMyExperienceMembers(it)
                        }
                    }
                    else -> { }
                }
            }

            MediatorResult.Success(endOfPaginationReached = endReached)
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
            Timber.e(e)
            MediatorResult.Error(e)
        }
    }
}
