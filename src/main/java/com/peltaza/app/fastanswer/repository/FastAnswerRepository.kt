/*
 * Stored fast answers are read from the DAO, which also saves changes to their answered state.
 * Swipes go to the aggregations API, and the response body is read and checked for an error
 * payload before it is returned as a Result. The repository catches errors itself and reports them
 * as Result failures rather than throwing.
 */
package com.peltaza.app.fastanswer.repository

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.fastanswer.data.db.dao.FastAnswerDao
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import com.peltaza.app.fastanswer.network.AggregationsApi

class FastAnswerRepository(
    val aggregationsApi: AggregationsApi,
    val fastAnswerBridge: FastAnswerBridge,
    val fastAnswerDao: FastAnswerDao
) : AggregationsRepository() {

    // Factory for the paging source of stored fast answers
    fun getFastAnswers() = { fastAnswerDao.pagingSource() }

    /**
     * A missing id is ignored. Otherwise the loaded entity is changed and written back.
     */
    suspend fun checkItem(id: Long, state: FastAnswerUserEntity.UiState) {
        fastAnswerDao.getAnswer(id = id)?.let {
            it.answered = state
            fastAnswerDao.updateAnswer(item = it)
        }
    }

    suspend fun postSwipe(
        type: SwipeType,
        intValue: Int,
        stringValue: String?
    ): Result<String> {
        // Exceptions thrown by the request itself end up as Result.failure through the fold below.
        return runCatching {
            // A null stringValue is sent as an empty trackId.
            aggregationsApi.swipeFastAnswer(
                type = type.type,
                userId = intValue,
                trackId = stringValue.orEmpty()
            ).use {
                kotlin.runCatching { it.string() }.map { str ->
                    // A body that is not an error response counts as success
                    val result = kotlin.runCatching {
                        // A parse that throws or yields null leaves result null, so a body such as
                        // plain text counts as success and is returned unchanged.
                        GsonProvider.gson.fromJson(str, ErrorResponse::class.java)
                    }.getOrNull()
                    // Only a parsed body whose error field is set becomes a failure.
                    if (result?.error != null) {
                        Result.failure(result)
                    } else {
                        Result.success(str)
                    }
                }.getOrElse {
                    // A failure to read the body as a string is reported as failure.
                    Result.failure(it)
                }
            }
        }.fold(
            onSuccess = { it },
            onFailure = { Result.failure(it) }
        )
    }
}
