/*
 * Handles the claim button for the current roulette result. A winner of type "subscribe" logs a
 * trial click and posts a subscription purchase event whose billing listener is handed the
 * completion block. Any other winner, including a null one, logs a claim click, claims through the
 * repository and runs the completion block at once.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback

/**
 * 領取獎勵
 */
internal class OnClickClaimAction(
    private val viewModel: RouletteViewModel
) {
    suspend operator fun invoke() {
        // Without a roulette in the current state the action returns before logging anything.
        val roulette = viewModel.stateEmitter.value?.roulette ?: return
        val winner = roulette.winnerItem
        val onComplete = ShowProgressOrCloseFragmentBlock(roulette, viewModel)

        when (winner?.type) {
            "subscribe" -> {
                // 點試用訂閱
                viewModel.analytics.trackService.trackEvent(
                    "click_roulette_trial",
                    viewModel.analytics.trackData
                ).enqueue(TrackingRequestCallback)
                val productId = winner?.key.orEmpty()
                val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                viewModel.eventEmitter.postValue(
                    RouletteViewModel.Event.BuySubscription(
                        purchaseContext = 19,
                        ownerId = ownerId,
                        sku = productId,
                        listener = ClaimBillingListener(viewModel, onComplete)
                    )
                )
            }
            else -> {
                // 點領取按鈕
                viewModel.analytics.trackService.trackEvent(
                    "click_roulette_claim",
                    viewModel.analytics.trackData
                ).enqueue(TrackingRequestCallback)
                // Set before claiming so that the close action does not claim the same spin a
                // second time.
                viewModel.isUserClaimAfterSpin = true
                viewModel.repository.claimRoulette()
                onComplete()
            }
        }
    }
}
