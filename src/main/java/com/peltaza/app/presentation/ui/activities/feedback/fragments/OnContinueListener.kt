/*
 * Receives the result of the charge purchase started from CancellationDiscountFragment and closes
 * the survey activity in every outcome. Success and failure each send a fixed event name with the
 * same purchase context as the continue click. Cancel reuses the fragment's close tracking key, if
 * any.
 */
package com.peltaza.app.presentation.ui.activities.feedback.fragments

import androidx.lifecycle.lifecycleScope

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.SubscriptionConstants
import com.peltaza.app.common.remote.TrackingRequestCallback

class OnContinueListener(
    private val fragment: CancellationDiscountFragment
) : IBillingListener {
    override fun onSuccess(result: BillingResult?) {
        fragment.trackService.trackEventAndCtx(
            "bought_subscription_cancelReason",
            SubscriptionConstants.getTrackPurchaseCtx(22)
        ).enqueue(TrackingRequestCallback)
        // Finishing waits until the fragment is resumed, because billing may report while another
        // screen covers it; if the fragment is destroyed first, the coroutine is cancelled and
        // finish never runs.
        fragment.lifecycleScope.launchWhenResumed {
            fragment.activity?.finish()
        }
    }

    override fun onFailure(error: BillingError) {
        fragment.trackService.trackEventAndCtx(
            "bought_subscription_cancelReason_failed",
            SubscriptionConstants.getTrackPurchaseCtx(22)
        ).enqueue(TrackingRequestCallback)
        fragment.lifecycleScope.launchWhenResumed {
            fragment.activity?.finish()
        }
    }

    override fun onCancel() {
        // Cancel is tracked as a close and is skipped when additional or its close key is null.
        fragment.additional?.trackOnClickClose?.key?.let { track ->
            fragment.trackService.trackEvent(track)
                .enqueue(TrackingRequestCallback)
        }
        fragment.lifecycleScope.launchWhenResumed {
            fragment.activity?.finish()
        }
    }
}

/** The continue-purchase callback of the discount step (the name MergedClickListener uses). */
typealias OnContinuePurchaseCallback = OnContinueListener
