/*
 * Wraps another billing listener for one SKU. Cancel and failure callbacks are only passed
 * through. On success, the wrapped listener runs first, then the activity shows a congratulation
 * for this SKU with the result.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult

class BuyPurchaseListener(private val listener: IBillingListener,
                          private val activity: ThreadActivity,
                          private val sku: String) : IBillingListener{

    override fun onCancel() {
        listener.onCancel()
    }

    override fun onFailure(error: BillingError) {
        listener.onFailure(error)
    }

    override fun onSuccess(result: BillingResult?) {
        listener.onSuccess(result)
        activity.showCongratulation(sku, result)
    }
}
