/*
 * Rewinds a swiped card by asking the rollback service to consume the feature for userId or show a
 * promo. A success response unlocks the flashback card, undoes any recorded like, steps the
 * repository position back and starts the rewind delay. A failed response forwards the error's
 * promo to onShowPromo for the listed codes, or posts a general error toast otherwise. The
 * service's own promo callback is forwarded with the offer unwrapped to null when its Result
 * failed.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import kotlinx.coroutines.launch

internal class TryToRewindWork(
    private val viewModel: FinderViewModel,
    private val card: Card,
    private val userCard: UserCard,
    private val userId: Long,
    private val onShowPromo: (Int, PromoOffer?, Boolean) -> Unit
) {
    suspend fun execute() {
        viewModel.rollbackService.consumeFeatureOrShowPromo(
            RollbackService.RollbackAction(userId),
            { apiResponse: Result<*> ->
                if (apiResponse.isSuccess()) {
                    viewModel.unlockFlashback(card)

                    // Only a liked card is undone, so the flag, the likedUsers entry and the
                    // server unlike stay in step; a passed card sends no request.
                    if (userCard.isLiked) {
                        userCard.isLiked = false
                        viewModel.likedUsers.remove(userId)
                        viewModel.interactor.apiServiceOld.unlikeUser(userId, viewModel.pageView).enqueue(TrackingRequestCallback)
                    }
                    // The swiped card comes back on top, as a refused like brings it back.
                    viewModel.finderCardsRepository.currentPosition.decrementAndGet()
                    // Launched rather than awaited, so the callback returns before the delay
                    // action finishes.
                    viewModel.viewModelScope.launch { RewindDelayAction(viewModel)() }
                } else {
                    val errorResponse = apiResponse.errorResponseOrNull()
                    val errorCode = errorResponse?.error?.code
                    // Limit-related errors open the promo instead of a generic error toast
                    if (errorCode == 1019 ||
                        errorCode == 1006 ||
                        errorCode == 1017
                    ) {
                        val promoOffer = errorResponse?.error?.promo
                        // The limit flag is always false here, unlike the service callback below,
                        // which passes its own value.
                        onShowPromo(viewModel.rollbackService.purchaseContext, promoOffer, false)
                    } else {
                        viewModel.uiStates.postValue(FinderViewModel.FinderUIState.ShowInfoToast(R.string.general_error))
                    }
                }
            },
            { context: Int, promoOffer: Result<PromoOffer>, isLimitReached: Boolean ->
                onShowPromo(context, promoOffer.getOrNull(), isLimitReached)
            }
        )
    }
}
