/*
 * Forwards each billing callback unchanged to the wrapped listener. On success, after forwarding,
 * it also asks the activity to show a congratulation for this sku with the same result.
 */
package com.peltaza.app.main

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult

class BuyPurchaseListener(private val listener: IBillingListener, private val activity: MainActivity, private val sku: String) : IBillingListener {

    override fun onSuccess(result: BillingResult?) {
        listener.onSuccess(result)
        activity.showCongratulation(sku, result)
    }

    override fun onCancel() {
        listener.onCancel()
    }

    override fun onFailure(error: BillingError) {
        listener.onFailure(error)
    }
}
