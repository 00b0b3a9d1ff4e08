/*
 * Connects the remote experience API to the local experience DAO. Each network call follows one
 * pattern: a response carrying an error becomes an ErrorResponse failure, a body failing
 * validate() throws InvalidDataThrowable, and the catch turns any thrown exception into a failure.
 * The result is then unpacked a second time into the value the caller wants. Refresh methods write
 * mapped results into the DAO, and readers observe DAO queries, so the database sits between
 * server and UI. Member lists are paged from the DAO while ExperienceMembersMediator fills it from
 * the API.
 */
package com.peltaza.app.experience.data

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.experience.data.database.ExperienceDao
import com.peltaza.app.experience.data.pojo.ExperienceJoinState
import com.peltaza.app.experience.data.source.ExperienceMembersMediator
import com.peltaza.app.experience.entity.ExperienceMember
import com.peltaza.app.experience.entity.ExperienceWithUser
import com.peltaza.app.experience.remote.ExperienceApiService
import com.peltaza.app.experience.remote.response.CanJoinExperienceResponse
import com.peltaza.app.experience.remote.response.ExperienceMemberType
import com.peltaza.app.experience.remote.response.ExperienceModelResponse
import com.peltaza.app.experience.remote.response.JoinExperienceResponse
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Holds no state beyond the API service and DAO it is given.
 */
class ExperienceRepository(
    val apiService: ExperienceApiService,
    val dao: ExperienceDao
) {

    /**
     * runCatching catches and discards any exception from the DAO, so the caller cannot tell
     * whether a row was removed.
     */
    suspend fun delete(experienceId: Long) {
        runCatching {
            dao.deleteExperienceById(experienceId)
        }
    }

    suspend fun join(experienceId: Long, source: String?): Result<Boolean> {
        val resp: Result<JoinExperienceResponse> = try {
            // A null source is sent as "tab".
            apiService.join(experienceId, source ?: "tab").let {
                if (it.error != null) Result.failure(ErrorResponse(it.error))
                else if (!it.validate()) throw InvalidDataThrowable()
                else Result.success(it)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        }
        return when {
            // Any failure from the try block, whether an error body or a caught exception, is
            // rebuilt through errorResponse().
            resp.isFailure() -> Result.failure(resp.errorResponse())
            else -> {
                val body = resp.getOrNull()
                when {
                    // The value is true only when status is exactly true. A null or false status
                    // gives a successful false, not a failure.
                    body != null && body.validate() -> Result.success(body.status == true)
                    body?.error != null -> Result.failure(resp.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    suspend fun canJoin(experienceId: Long): Result<ExperienceJoinState> {
        val resp: Result<CanJoinExperienceResponse> = try {
            apiService.canJoin(experienceId).let {
                if (it.error != null) Result.failure(ErrorResponse(it.error))
                else if (!it.validate()) throw InvalidDataThrowable()
                else Result.success(it)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        }
        return when {
            resp.isFailure() -> Result.failure(resp.errorResponse())
            else -> {
                val body = resp.getOrNull()
                when {
                    // An unknown canJoin code gives a result holding no value, not a failure.
                    body != null && body.validate() ->
                        // Server codes: 1 = can join, 2 = already joined, 3 = cannot join
                        when (body.canJoin) {
                            // For example, canJoin = 2 becomes a success holding ALREADY_JOINED,
                            // while canJoin = 0 reaches else and ends as Result.notFound().
                            1 -> ExperienceJoinState.CAN
                            2 -> ExperienceJoinState.ALREADY_JOINED
                            3 -> ExperienceJoinState.CAN_NOT_JOIN
                            else -> null
                        }?.let { Result.success(it) } ?: Result.notFound()
                    body?.error != null -> Result.failure(resp.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Returns a lambda rather than the DAO result, so the query runs only when the caller invokes
     * it, and again on every invocation.
     */
    fun getExperienceList() = { dao.loadExperienceWithUser() }

    // Returns the cached experience while refreshing it from the server in the background.
    suspend fun getExperience(id: Long, own: Boolean) = coroutineScope {
        // coroutineScope does not return until this child finishes. The flow is therefore handed
        // back only after the refresh completes, and an exception from the refresh propagates out
        // of getExperience.
        launch {
            refreshExperienceById(id, own)
        }
        dao.loadExperienceFlow(id)
    }

    private suspend fun refreshExperienceById(experienceId: Long, own: Boolean) {
        val resp: Result<ExperienceModelResponse> = try {
            apiService.getExperience(experienceId).let {
                if (it.error != null) Result.failure(ErrorResponse(it.error))
                else if (!it.validate()) throw InvalidDataThrowable()
                else Result.success(it)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        }
        val experience: Result<ExperienceWithUser> = when {
            resp.isFailure() -> Result.failure(resp.errorResponse())
            else -> {
                val body = resp.getOrNull()
                when {
                    // checkNotNull and requireNotNull sit outside the try block. A missing model
                    // throws IllegalStateException with the id and own flag in its message, and a
                    // null mapping throws IllegalArgumentException; both reach the caller
                    // directly, not as a failure result.
                    body != null && body.validate() -> Result.success(
                        requireNotNull(
                            Mapper.mapExperience(
                                checkNotNull(body.model) { "Experience from server is null! $experienceId $own" },
                                own = own
                            )
                        )
                    )
                    body?.error != null -> Result.failure(resp.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
        // Only a successful mapping touches the cache; on failure the stored experience is left as
        // it was.
        if (experience.isSuccess()) {
            experience.getOrNull()?.let { ex ->
                dao.withTransaction {
                    dao.insertExperienceUser(ex.user)
                    dao.insertExperience(ex.experience)
                }
            }
        }
        // Runs after the cache write, so a successful refresh is already stored, while a failure
        // reaches maybeThrow with the cache untouched.
        experience.maybeThrow()
    }

    suspend fun refreshMyExperience() {
        val resp: Result<ExperienceModelResponse> = try {
            apiService.getMyExperience().let {
                if (it.error != null) Result.failure(ErrorResponse(it.error))
                else if (!it.validate()) throw InvalidDataThrowable()
                else Result.success(it)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        }
        val experience: Result<ExperienceWithUser> = when {
            resp.isFailure() -> Result.failure(resp.errorResponse())
            else -> {
                val body = resp.getOrNull()
                when {
                    body != null && body.validate() ->
                        body.model?.let {
                            Mapper.mapExperience(it, own = true)
                        }.also {
                            // When the server sends no model, or mapping yields null, all cached
                            // own experience is cleared and the result becomes Result.notFound(),
                            // so nothing is inserted below.
                            if (it == null) {
                                dao.clearAllMyExperience()
                            }
                        }?.let { Result.success(it) } ?: Result.notFound()
                    body?.error != null -> Result.failure(resp.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
        // Unlike refreshExperienceById, no result is returned or rethrown here. Callers observe
        // only the cache change.
        if (experience.isSuccess()) {
            experience.getOrNull()?.let { ex ->
                dao.withTransaction {
                    dao.insertExperienceUser(ex.user)
                    dao.insertExperience(ex.experience)
                }
            }
        }
    }

    fun getMyExperienceMemberList() = { dao.getMyExperienceMembers() }

    /**
     * RemoteMediator is an experimental Paging API and needs this opt-in.
     */
    @OptIn(ExperimentalPagingApi::class)
    fun getExperienceMemberList(type: ExperienceMemberType): Flow<PagingData<ExperienceMember>> {
        // The DAO query filtered by type.queryType is the only paging source. The factory builds a
        // fresh PagingSource each time the previous one is invalidated, while the mediator loads
        // pages from the API into the DAO.
        return Pager(
            pagingSourceFactory = { dao.getExperienceMembers(type.queryType) },
            remoteMediator = ExperienceMembersMediator(type, apiService, dao),
            config = PagingConfig(
                pageSize = 5,
                enablePlaceholders = true,
                initialLoadSize = 5
            )
        ).flow
    }
}
