/*
 * Loads pages of received gifts from GiftsRepository for Paging, keyed by creation timestamp. Each
 * load runs on the IO dispatcher and turns the repository Result into a page or an error.
 */
package com.peltaza.app.gifts.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.gifts.entity.MeGiftEntity
import kotlinx.coroutines.withContext

class MeGiftsPagingSource(private val repository: GiftsRepository) : PagingSource<Long, MeGiftEntity>() {
    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, MeGiftEntity> {
        return withContext(IO) {
            val result = repository.loadMeGifts(params.key)
            // If the gifts come back with createdTs 500 and 400, the next key is 400. An empty
            // list gives a null key, which ends paging. prevKey is null, so paging only moves
            // forward.
            result.getOrNull()?.let {
                // The next page starts after the creation time of the last loaded gift
                LoadResult.Page(it, null, nextKey = it.lastOrNull()?.createdTs)
            } ?: run {
                result.errorResponseOrNull()?.originalError?.let { AnalyticsLogger.logException(it) }
                // Without an original error, a plain Throwable is used so Paging still gets an
                // Error result.
                LoadResult.Error(result.errorResponseOrNull()?.originalError ?: Throwable())
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Long, MeGiftEntity>): Long? {
        // A null refresh key makes a refresh load from the first page.
        return null
    }
}
