/*
 * Handles the result of a roulette trial purchase. On success it logs an analytics event, starts
 * the roulette claim in the background and then runs the supplied follow-up block. Cancel and
 * failure do nothing.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.launch

class ClaimBillingListener(
    private val viewModel: RouletteViewModel,
    private val showProgressOrCloseFragmentBlock: () -> Unit
) : IBillingListener {
    override fun onSuccess(result: BillingResult?) {
        viewModel.analytics.trackService.trackEvent("bought_roulette_trial_success", viewModel.analytics.trackData)
            .enqueue(TrackingRequestCallback)
        // launch returns at once, so the follow-up block below runs before the claim has finished.
        viewModel.viewModelScope.launch(IO) {
            viewModel.claimRouletteAfterPurchase()
        }
        showProgressOrCloseFragmentBlock.invoke()
    }

    override fun onCancel() {}

    override fun onFailure(error: BillingError) {}
}
