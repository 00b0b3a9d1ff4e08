/*
 * Handles the re-spin button by logging a click and posting a one-off purchase event for the
 * roulette's re-spin product. The inline billing listener reacts only to success: it logs the
 * purchase, resets the displayed state on the main dispatcher and reloads the roulette on the IO
 * dispatcher. Cancel and failure leave the screen unchanged.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main

import kotlinx.coroutines.launch

/**
 * 再來一次
 */
internal class OnClickReSpinAction(
    private val viewModel: RouletteViewModel
) {
    suspend operator fun invoke() {
        viewModel.analytics.trackService.trackEvent(
            "click_roulette_respin",
            viewModel.analytics.trackData
        ).enqueue(TrackingRequestCallback)
        // The click is logged before this check, so it is tracked even when no roulette is loaded.
        val roulette = viewModel.stateEmitter.value?.roulette ?: return
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        // A missing re-spin item gives an empty sku rather than skipping the purchase.
        val productId = roulette.reSpin?.key.orEmpty()
        return viewModel.eventEmitter.postValue(
            RouletteViewModel.Event.BuyPurchase(
                purchaseContext = 18,
                ownerId = ownerId,
                sku = productId,
                listener = object : IBillingListener {
                    override fun onSuccess(result: BillingResult?) {
                        viewModel.analytics.trackService.trackEvent(
                            "bought_roulette_respin_success",
                            viewModel.analytics.trackData
                        ).enqueue(TrackingRequestCallback)
                        // 強制刷新頁面
                        viewModel.viewModelScope.launch(Main) {
                            // This uses the roulette captured at click time, not whatever the
                            // state holds when the purchase finishes.
                            viewModel.stateEmitter.value = RouletteViewModel.State.ResetRoulette(roulette)
                        }
                        viewModel.viewModelScope.launch(IO) {
                            viewModel.loadRoulette()
                        }
                    }

                    override fun onCancel() {
                        // no op
                    }

                    override fun onFailure(error: BillingError) {
                        // no op
                    }
                }
            )
        )
    }
}
