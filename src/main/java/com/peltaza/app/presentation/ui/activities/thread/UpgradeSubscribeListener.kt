/*
 * Wraps another billing listener, passing success, failure and cancel through unchanged and, only
 * on success, also showing the thread activity's congratulation screen for the purchased sku.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult

/**
 * Forwards billing callbacks to [listener] and shows the congratulation screen on success.
 */
class UpgradeSubscribeListener(
    private val listener: IBillingListener,
    private val activity: ThreadActivity,
    private val sku: String
) : IBillingListener {
    override fun onSuccess(result: BillingResult?) {
        listener.onSuccess(result)
        // Runs after the wrapped listener's success handling, and result may be null here too.
        activity.showCongratulation(sku, result)
    }

    override fun onFailure(error: BillingError) {
        listener.onFailure(error)
    }

    override fun onCancel() {
        listener.onCancel()
    }
}
