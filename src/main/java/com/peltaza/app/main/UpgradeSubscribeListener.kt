/*
 * Forwards each billing callback for one sku to the wrapped listener; on success it also has the
 * activity show a congratulation.
 */
package com.peltaza.app.main

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult

class UpgradeSubscribeListener(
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
        // Follows the wrapped onSuccess; a null result is passed along.
        activity.showCongratulation(sku, result)
    }
}
