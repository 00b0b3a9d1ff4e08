/*
 * Receives the outcome of a billing flow: cancelled, succeeded with an optional result, or failed.
 */
package com.peltaza.app.billing.core

import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult

interface IBillingListener {

    fun onCancel()

    fun onSuccess(result: BillingResult?)

    fun onFailure(error: BillingError)
}
