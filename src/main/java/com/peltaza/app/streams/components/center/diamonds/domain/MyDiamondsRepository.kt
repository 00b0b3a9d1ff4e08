package com.peltaza.app.streams.components.center.diamonds.domain

import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.center.diamonds.data.response.MyDiamondsClaimResponse
import com.peltaza.app.streams.components.center.diamonds.data.response.MyDiamondsInfoResponse

/**
 * Every call returns a Result instead of throwing. Server errors, invalid bodies and transport
 * failures all become failures.
 */
class MyDiamondsRepository(private val apiService: MyDiamondsApiService) {

    suspend fun claimCashReward(id: Long): Result<MyDiamondsClaimResponse> {
        return try {
            apiService.claimCashReward(id).run {
                when {
                    // A non-null error wins even if the body would validate. A body that fails
                    // validation throws here and is caught below.
                    error != null -> Result.failure(ErrorResponse(this.error))
                    this.validate() -> Result.success(this)
                    else -> throw InvalidDataThrowable()
                }
            }
        } catch (e: Throwable) {
            // This catches transport and parsing errors as well as the InvalidDataThrowable thrown
            // above.
            Result.failure(e)
        }
    }

    suspend fun claimExchangeReward(id: Long): Result<MyDiamondsClaimResponse> {
        return try {
            apiService.claimExchangeReward(id).run {
                when {
                    error != null -> Result.failure(ErrorResponse(this.error))
                    this.validate() -> Result.success(this)
                    else -> throw InvalidDataThrowable()
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun getMyDiamondsInfoModel(): Result<MyDiamondsInfoModel> {
        val result: Result<MyDiamondsInfoResponse> = try {
            apiService.getMyDiamondsInfo().run {
                when {
                    error != null -> Result.failure(ErrorResponse(this.error))
                    this.validate() -> Result.success(this)
                    else -> throw InvalidDataThrowable()
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // A failed call ends here, so the mapping below only runs on a successful response.
        if (result.isFailure()) return Result.failure(result.errorResponse())
        result.getOrNull()?.takeIf { it.validate() }?.let { infoResponse ->
            val cashRewards = infoResponse.rewardList?.mapNotNull {
                MyDiamondsInfoModel.Reward.CashReward(
                    id = it.id ?: return@mapNotNull null,
                    canBeClaimed = it.enabled ?: return@mapNotNull null,
                    rewardIcon = R.drawable.ic_cash_usd,
                    rewardIconBg = R.drawable.bg_circle_cash_usd,
                    isProcessing = it.processing ?: return@mapNotNull null,
                    diamondsRequired = it.diamondsCount ?: return@mapNotNull null,
                    rewardPrice = it.price ?: return@mapNotNull null,
                    rewardPriceInEuro = it.priceEuro ?: return@mapNotNull null,
                    title = it.diamonds
                )
            } ?: arrayListOf()
            // Unlike cash rewards, a missing exchange list stays null, which leaves
            // exchangeRewardsCard null. An entry is dropped if its featureName, icon or background
            // is null.
            val exchangeRewards = infoResponse.exchangeList?.mapNotNull { response ->
                MyDiamondsInfoModel.Reward.ExchangeReward(
                    id = response.id ?: return@mapNotNull null,
                    canBeClaimed = response.enabled ?: return@mapNotNull null,
                    rewardIcon = response.featureName?.let { nonNullFeatureName ->
                        EndlessFeatures.getFeatureIcon(nonNullFeatureName)
                    } ?: return@mapNotNull null,
                    cardIcon = response.featureName?.let { nonNullFeatureName ->
                        EndlessFeatures.getFeatureBackground(nonNullFeatureName)
                    } ?: return@mapNotNull null,
                    title = response.title,
                    description = response.description,
                    diamondsCount = response.diamonds ?: return@mapNotNull null
                )
            }
            // Missing counts count as 0. For example, 120 diamonds with no countToShow shows the
            // claim button, while no diamonds with countToShow 50 hides it. The active reward is
            // the first one still processing.
            val cardsModel =
                MyDiamondsInfoModel(
                    image = infoResponse.image,
                    diamondsCount = infoResponse.diamondsCount,
                    title = infoResponse.mainTitle,
                    about = infoResponse.disclaimer,
                    cashRewardsCard = MyDiamondsInfoModel.CashRewardCard(
                        title = infoResponse.cashTitle.orEmpty(),
                        about = infoResponse.cashSubtitle.orEmpty(),
                        cashRewards = cashRewards,
                        activeCashReward = cashRewards.firstOrNull { it.isProcessing },
                        isClaimButtonVisible = (infoResponse.diamondsCount ?: 0) >=
                                (infoResponse.countToShow ?: 0)
                    ),
                    exchangeRewardsCard = exchangeRewards?.let { exchangeRewardList ->
                        MyDiamondsInfoModel.ExchangeRewardCard(
                            title = infoResponse.exchangeTitle.orEmpty(),
                            about = infoResponse.exchangeSubtitle.orEmpty(),
                            rewards = exchangeRewardList
                        )
                    },
                    paymentRequestsCard = infoResponse.requestList?.takeIf {
                        // The card needs a non-empty list and a title. If every entry is then
                        // dropped, the card still exists with an empty list.
                        it.isNotEmpty() && !infoResponse.requestTitle.isNullOrEmpty()
                    }?.mapNotNull {
                        // Only status codes 1 to 3 are kept. A null or any other code drops the
                        // request.
                        MyDiamondsInfoModel.PaymentRequest(
                            id = it.id ?: return@mapNotNull null,
                            price = it.price ?: return@mapNotNull null,
                            status = when (it.status?.toInt()) {
                                1 -> MyDiamondsInfoModel.PaymentRequest.STATUS.IN_PROGRESS
                                2 -> MyDiamondsInfoModel.PaymentRequest.STATUS.FAILED
                                3 -> MyDiamondsInfoModel.PaymentRequest.STATUS.SUCCESS
                                else -> return@mapNotNull null
                            }
                        )
                    }?.let { paymentRequests ->
                        MyDiamondsInfoModel.PaymentRequestsCard(
                            infoResponse.requestTitle.orEmpty(),
                            paymentRequests
                        )
                    }
                )
            return Result.success(cardsModel)
        }
        // Response was present but did not validate, or was missing entirely
        return if (result.getOrNull()?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }
}
