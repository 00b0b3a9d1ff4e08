/*
 * Fills the local members cache for one member type from the remote API, page by page, as a Paging
 * RemoteMediator. Paging calls load with a load type: REFRESH fetches with no timestamp cursor,
 * APPEND passes the timestamp of the last loaded member, and PREPEND is answered without a
 * request. Each response is checked, converted into ExperienceMember entities and written through
 * the DAO in one transaction. Any failure is logged and returned as MediatorResult.Error, so
 * Paging can surface it or retry.
 */
package com.peltaza.app.experience.data.source

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result as ApiResult
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.toUi
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experience.data.database.ExperienceDao
import com.peltaza.app.experience.entity.ExperienceMember
import com.peltaza.app.experience.entity.MemberInfo
import com.peltaza.app.experience.remote.ExperienceApiService
import com.peltaza.app.experience.remote.response.ExperienceListMembersResponse
import com.peltaza.app.experience.remote.response.ExperienceMemberType
import kotlinx.coroutines.withContext
import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
class ExperienceMembersMediator(
    private val membersType: ExperienceMemberType,
    private val experienceApiService: ExperienceApiService,
    private val experienceDao: ExperienceDao
) : RemoteMediator<Int, ExperienceMember>() {

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, ExperienceMember>
    ): MediatorResult =
        withContext(IO) {
            return@withContext try {
                // Only REFRESH and APPEND reach the network. PREPEND returns here with no request
                // and nothing written.
                if (loadType == LoadType.PREPEND) return@withContext MediatorResult.Success(false)

                val offset = when (loadType) {
                    // The last item's ts serves as the cursor for the next page. With nothing
                    // loaded yet, it is null and the request starts from the first page.
                    LoadType.APPEND -> state.lastItemOrNull()?.memberIfo?.ts
                    else -> null
                }
                // Any throwable from the call or from validation becomes a failure value here, so
                // it takes the same error path as an API-reported error.
                val remoteResult: ApiResult<ExperienceListMembersResponse> = try {
                    val response = experienceApiService.getMyExperienceMembers(
                        type = membersType.queryType,
                        ts = offset
                    )
                    val error = response.error
                    if (error != null) {
                        ApiResult.failure(ErrorResponse(error))
                    } else {
                        // A response with no error that fails validation counts as bad data, not
                        // as an empty page.
                        if (!response.validate()) throw InvalidDataThrowable()
                        ApiResult.success(response)
                    }
                } catch (e: Throwable) {
                    ApiResult.failure(e)
                }
                val result: ApiResult<List<ExperienceMember>> = if (remoteResult.isFailure()) {
                    ApiResult.failure(remoteResult.errorResponse())
                } else {
                    val entity = remoteResult.getOrNull()
                    if (entity?.validate() == true) {
                        val items = entity.list ?: emptyList()
                        val role = membersType
                        // Members whose user cannot be converted are dropped. For example, a page
                        // of 3 with one null user yields 2 entities.
                        ApiResult.success(items.mapNotNull {
                            val queryType = role.queryType
                            val userUi = it.user?.toUi()
                            userUi?.let { userUi ->
                                ExperienceMember(
                                    memberIfo = MemberInfo(
                                        userUi.id,
                                        queryType,
                                        userUi.id,
                                        it.ts
                                    ),
                                    user = userUi
                                )
                            }
                        })
                    } else if (entity?.error == null) {
                        ApiResult.failure(InvalidDataThrowable())
                    } else {
                        ApiResult.failure(remoteResult.errorResponse())
                    }
                }

                if (result.isSuccess()) {
                    // This is true when the list is null or empty. A page whose members all had
                    // null users also ends pagination. For example, null → true, [] → true, and
                    // [m] → false.
                    val isEndReached = result.getOrNull()?.isEmpty() != false
                    // A refresh replaces the cached members of this type and their users
                    experienceDao.withTransaction {
                        when (loadType) {
                            LoadType.REFRESH -> {
                                // Only rows of this member type are cleared. Cached members of
                                // other types stay.
                                experienceDao.clearExperienceMembers(membersType.queryType)
                                result.getOrNull()?.run {
                                    forEach {
                                        // Cached users are removed only for members in the new
                                        // page, before the fresh rows are inserted.
                                        experienceDao.clearExperienceUserById(it.user.id)
                                    }
                                    experienceDao.insertExperienceMembers(this)
                                }
                            }
                            LoadType.APPEND -> {
                                result.getOrNull()?.let {
                                    // An append adds the page to the existing rows without
                                    // clearing anything.
                                    experienceDao.insertExperienceMembers(it)
                                }
                            }
                            else -> {
                                Unit
                            }
                        }
                    }

                    MediatorResult.Success(endOfPaginationReached = isEndReached)
                } else {
                    // When the failure carries no original error, a generic exception is returned
                    // instead, so Paging always receives a throwable.
                    val originalError = result.errorResponseOrNull()?.originalError
                    AnalyticsLogger.logException(originalError)
                    MediatorResult.Error(originalError ?: Exception("Error while loading experience members list"))
                }
            } catch (ex: Exception) {
                AnalyticsLogger.logException(ex)
                Timber.e(ex)
                MediatorResult.Error(ex)
            }
        }
}
