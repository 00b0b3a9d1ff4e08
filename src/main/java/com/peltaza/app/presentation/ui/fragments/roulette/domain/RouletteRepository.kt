/*
 * Wraps the roulette API calls in suspend functions that return the app's Result type. A thrown
 * exception, a response carrying an error, or a response failing validate() all become failures.
 * loadRoulette maps the response into a Roulette model, fills in defaults for missing fields, and
 * derives the winning sector and the latest taken gift. The spin, claim and show calls reduce
 * their response to a Boolean. Every call runs the request, then wrapToResult, then mapSuccess, so
 * the response is validated in both steps.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.domain

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.presentation.ui.fragments.roulette.data.mapper.RouletteMapperTransformGiftItem
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.Roulette
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteGiftItem
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteReSpin
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteSector
import com.peltaza.app.presentation.ui.fragments.roulette.data.response.RouletteResponse

class RouletteRepository(val apiService: RouletteApiService) {

    suspend fun loadRoulette() = runCatching {
        apiService.getRoulette()
    }.wrapToResult().mapSuccess { roulette ->
        val sectors = roulette.sectors?.map {
            RouletteSector(
                feature = it.feature,
                count = it.count ?: 1,
                type = it.type,
                price = it.price,
                discount = it.discount,
                days = it.days,
                key = it.key,
                periodPrice = it.periodPrice,
                buttonTitle = RouletteSector.ButtonTitle(
                    it.buttonTitle?.firstLine,
                    it.buttonTitle?.secondLine
                ),
                description = it.description,
            )
        } ?: emptyList()
        // A missing winner index becomes -1, which getOrNull below turns into a null winnerItem.
        // An index past the end, such as 5 with three sectors, also gives null.
        val winner = roulette.winner ?: -1
        // With no respin in the response, reSpin stays null; a missing currency symbol becomes an
        // empty string.
        val reSpin = roulette.respin?.let {
            RouletteReSpin(
                price = it.price,
                extra = it.extra,
                stackId = it.stackId,
                description = it.description,
                discount = it.discount,
                currency = it.currency,
                id = it.id,
                type = it.type,
                title = it.title,
                key = it.key,
                gatewayId = it.gatewayId,
                status = it.status,
                currencySymbol = it.currencySymbol ?: ""
            )
        }

        val justAvailableGift = roulette.progress?.map { transformGiftItem(it) } ?: emptyList()
        val nextGift = roulette.nextProgress?.map { transformGiftItem(it) } ?: emptyList()

        // For taken flags true, true, false, this picks the second gift, the last one marked
        // taken.
        val lastAvailableGift = justAvailableGift.lastOrNull { it.taken }
        val winnerSector = sectors.getOrNull(winner)
        Roulette(
            sectors = sectors,
            winner = winner,
            reSpin = reSpin,
            progress = justAvailableGift,
            nextProgress = nextGift,
            factorX = roulette.factorX,
            nowTakenGift = lastAvailableGift,
            winnerItem = winnerSector,
            winnerFeatureCount = roulette.winnerFeatureCount ?: 1
        )
    }

    suspend fun spinRoulette() = runCatching {
        apiService.spinRoulette()
    }.wrapToResult().mapSuccess {
        // A response without a success flag still gives a successful Result, holding false.
        it.success ?: false
    }

    suspend fun claimRoulette() = runCatching {
        apiService.claimRoulette()
    }.wrapToResult().mapSuccess {
        it.success ?: false
    }

    suspend fun setShowRoulette(show: Boolean) = runCatching {
        if (show) {
            apiService.enableRoulette()
        } else {
            apiService.disableRoulette()
        }
    }.wrapToResult().mapSuccess {
        // The show and hide calls carry no flag to read, so passing both checks yields true.
        true
    }

    private fun transformGiftItem(item: RouletteResponse.GiftItem): RouletteGiftItem =
        RouletteMapperTransformGiftItem(item)

    // A response carrying an error or failing validation becomes a failure; thrown errors are kept as failures too.
    private fun <T : BaseModel> kotlin.Result<T>.wrapToResult(): Result<T> =
        mapCatching<Result<T>, T> { response ->
            val error = response.error
            // The error is checked before validate(), so a response that has an error and is also
            // invalid reports ErrorResponse.
            when {
                error != null -> Result.failure(ErrorResponse(error))
                // mapCatching catches this throw, and getOrElse then turns it, like any exception
                // from the request, into a failed Result.
                !response.validate() -> throw InvalidDataThrowable()
                else -> Result.success(response)
            }
        }.getOrElse { Result.failure(it) }

    private inline fun <T : BaseModel, R : Any> Result<T>.mapSuccess(transform: (T) -> R): Result<R> {
        // A failure is passed on as a new failure built from errorResponse().
        if (isFailure()) return Result.failure(errorResponse())
        val data = getOrNull()
        return when {
            // Data is validated again here because this also receives Results that did not come
            // through wrapToResult.
            data != null && data.validate() -> Result.success(transform(data))
            data?.error != null -> Result.failure(errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }

}
