/*
 * Pages fast-answer users from the server into local Room tables as a Paging 3 RemoteMediator.
 * Only appends fetch anything: each one reads the last stored next-page URL from FastAnswerDao,
 * requests that page through AggregationsApi, then saves the page's next URL and upserts its
 * users. That stored URL is the state shared between loads, and an empty one marks the last page
 * as loaded, so later appends stop without a request. Failures from the server, from validation or
 * from the database come back as MediatorResult.Error.
 */
package com.peltaza.app.fastanswer.data

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.fastanswer.data.db.dao.FastAnswerDao
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerRemoteKeys
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.peltaza.app.fastanswer.network.AggregationsApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
class FastAnswerMediator(
    private val  api: AggregationsApi,
    private val fastAnswerDao: FastAnswerDao
): RemoteMediator<Int, FastAnswerUserEntity>() {
    override suspend fun load(loadType: LoadType, state: PagingState<Int, FastAnswerUserEntity>): MediatorResult {
        return withContext(Dispatchers.IO){
            try{
                val loadUrl = when(loadType){
                    // The first page and its next URL come stored with the messages' load, so a
                    // refresh fetches nothing and lets the appends go on from there.
                    LoadType.REFRESH -> return@withContext MediatorResult.Success(endOfPaginationReached = false)
                    // Nothing comes before the first page, so prepends end at once.
                    LoadType.PREPEND -> return@withContext MediatorResult.Success(endOfPaginationReached = true)
                    LoadType.APPEND -> {
                        // An empty keys table leaves no URL, so no request is made. An empty stored
                        // URL means the last page was already loaded.
                        val last = fastAnswerDao.getRemoteKeys().lastOrNull()
                        if (last?.nextUrl?.isEmpty() == true) {
                            return@withContext MediatorResult.Success(endOfPaginationReached = true)
                        }
                        last?.nextUrl
                    }
                }

                val paginatedResponse: Result<Aggregations.AggregationScreen>? = loadUrl?.let { nextUrl ->
                    if(nextUrl.isNotEmpty()){
                        // Server errors, invalid data and thrown errors all become a failed Result
                        try {
                            val response = api.getPaginatedFastAnswerList(nextUrl)
                            val error = response.error
                            if (error != null) {
                                Result.failure(ErrorResponse(error))
                            } else {
                                if (!response.validate()) {
                                    throw InvalidDataThrowable()
                                }
                                Result.success(response)
                            }
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    } else {null}
                }

                // A null result from an empty keys table also lands here, so that append reports
                // an error rather than the end of the list.
                if (paginatedResponse?.isSuccess() != true) {
                    return@withContext MediatorResult.Error(Throwable(paginatedResponse?.errorResponse()?.error?.detailMessage))
                }

                val items = paginatedResponse.getOrNull()?.items
                // A missing next URL is stored as "". For example, a last page with a null nextUrl
                // saves "" and returns end reached, and any later append stops at the empty-URL
                // check above without a request.
                val nextUrl = paginatedResponse.getOrNull()?.nextUrl ?: ""
                fastAnswerDao.saveRemoteKeys(FastAnswerRemoteKeys(nextUrl))
                // The REPLACE insert overwrites users already stored under the same key instead of
                // failing, and the new rows reach the pagingSource() query over fast_answers.
                items?.map { FastAnswerUserEntity.toFastAnswerUserEntity(it) }?.let {
                    fastAnswerDao.insertAllAggregatedUsers(it)
                }
                return@withContext MediatorResult.Success(endOfPaginationReached = paginatedResponse.getOrNull()?.nextUrl == null)

            }catch (e: Exception){
                Timber.e(e)
                return@withContext MediatorResult.Error(e)
            }
        }
    }
}
