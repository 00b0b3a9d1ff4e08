/*
 * Gives every OnTrialListener callback an empty body and stays open, so callers can subclass it
 * and override only the callbacks they need.
 */
package com.peltaza.app.promo.interfaceimpl

import com.peltaza.app.common.data.error.ErrorResponse

open class OnTrialListenerImpl : OnTrialListener {
    override fun onSuccessPurchase(status: Boolean) {
    }

    override fun onFailedPurchase(status: ErrorResponse) {
    }

    override fun onSuccessSubscribe(status: Boolean) {
    }

    override fun onCancelClick() {
    }

    override fun onForceClose(throwable: Throwable) {
    }
}
