/*
 * Callbacks that report purchase success or failure, subscription, a cancel click, or a forced
 * close caused by a throwable.
 */
package com.peltaza.app.promo.interfaceimpl

import com.peltaza.app.common.data.error.ErrorResponse

interface OnTrialListener {
    fun onSuccessPurchase(status: Boolean)
    fun onFailedPurchase(status: ErrorResponse)
    fun onSuccessSubscribe(status: Boolean)
    fun onCancelClick()
    fun onForceClose(throwable: Throwable)
}
