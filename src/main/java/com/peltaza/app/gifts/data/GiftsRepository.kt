/*
 * Connects the gifts network API with the local gifts DAO. It exposes DAO-backed flows of gifts,
 * gifts grouped by category and the gift count, and turns a user's received gifts into entities.
 * Refreshing replaces the stored categories and gifts, then selects the cheapest gift, which runs
 * only after the new rows are inserted.
 */
package com.peltaza.app.gifts.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.gifts.entity.MeGiftEntity
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftCategory
import com.peltaza.app.gifts.remote.CategorizedGiftsResponse
import com.peltaza.app.gifts.remote.GiftsBundlesApi
import com.peltaza.app.gifts.remote.MeGiftsResponse
import com.peltaza.app.gifts.toUI
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged

class GiftsRepository @Inject constructor(
    private val api: GiftsBundlesApi,
    internal val dao: GiftsBundlesDao,
) {
    val giftsFlow = dao.allGifts()
    /**
     * Drops consecutive equal emissions, so collectors react only when the query result changes.
     */
    val allStreamGifts = dao.getGiftsByCategory().distinctUntilChanged()

    val streamGiftsCount = dao.getStreamGiftsCount().distinctUntilChanged()

    suspend fun loadMeGifts(userId: Long?): Result<List<MeGiftEntity>> {
        val result: Result<MeGiftsResponse> = try {
            val response = api.loadMeGifts(userId)
            if (response.error != null) {
                Result.failure(ErrorResponse(response.error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Any failure from the request, a server error or failed validation, ends here before the
        // response is read.
        if (result.isFailure()) return Result.failure(result.errorResponse())
        val response = result.getOrNull()
        if (response == null || !response.validate()) {
            return if (response?.error != null) {
                Result.failure(result.errorResponse())
            } else {
                // Neither valid data nor a server error
                Result.failure(InvalidDataThrowable())
            }
        }
        // Items without a gift id, image, user id or user name are skipped. A missing combo count
        // or timestamp becomes 0, a missing avatar becomes empty, and a missing online flag
        // becomes false.
        val meGifts = response.meGifts?.mapNotNull {
            MeGiftEntity(
                id = it.gift?.id ?: return@mapNotNull null,
                imageUrl = it.gift?.image ?: return@mapNotNull null,
                comboCount = it.comboCount ?: 0,
                createdTs = it.createTs ?: 0,
                userId = it.user?.id ?: return@mapNotNull null,
                userName = it.user?.name ?: return@mapNotNull null,
                userAvatar = it.user?.avatar?.urlS ?: "",
                isUserOnline = it.user?.isOnline ?: false
            )
        }
        // A null gift list gives an empty success, not a failure.
        return Result.success(meGifts ?: listOf())
    }

    /**
     * Looks across every category for the lowest price, and `minByOrNull` keeps the first of equal
     * minimums. For prices 50, 10, 10 the first 10 is picked. A null or empty list selects
     * nothing.
     */
    private suspend fun preselectCheaperGift(streamGifts: List<CategorizedGiftsResponse>?) {
        streamGifts?.flatMap {
            it.toUI()
        }?.minByOrNull {
            it.price
        }?.also {
            selectGift(it)
        }

    }

    suspend fun refreshGifts() {
        val streamGifts = api.loadAllGifts()
        streamGifts.saveGiftCategories()
        // Clearing and reinserting run inside one transaction, so they are applied together.
        dao.runInTransaction {
            val transactionDao = this
            dao.removeAllGifts()
            streamGifts?.forEach {
                transactionDao.insertAllGifts(it.toUI())
            }
        }
        preselectCheaperGift(streamGifts)
    }

    private suspend fun List<CategorizedGiftsResponse>?.saveGiftCategories() {
        // The API's category position becomes its order, so the first category gets 0.
        this?.mapIndexed { index, response ->
            StreamGiftCategory(
                id = response.categoryId,
                name = response.category ?: "",
                order = index
            )
        }?.let { categories ->
            dao.runInTransaction {
                removeAllCategories()
                insertAllCategories(categories)
            }
        }
    }

    suspend fun selectGift(gift: StreamGift) {
        // Clearing every selection first leaves the given gift as the only one selected.
        dao.runInTransaction {
            dao.unselectAllGifts()
            dao.selectGift(gift.id)
        }
    }
}
