/*
 * Wraps a billing listener for one sku, forwarding each callback unchanged and, on success, also
 * having the activity show a congratulation.
 */
package com.peltaza.app.main

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult

class BuySubscribeListener(
    private val listener: IBillingListener,
    private val activity: MainActivity,
    private val sku: String
) : IBillingListener {

    override fun onCancel() {
        listener.onCancel()
    }

    override fun onFailure(error: BillingError) {
        listener.onFailure(error)
    }

    override fun onSuccess(result: BillingResult?) {
        listener.onSuccess(result)
        // Runs only after the wrapped listener is notified; result may be null.
        activity.showCongratulation(sku, result)
    }
}
