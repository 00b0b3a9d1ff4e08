/*
 * Discards acknowledge results, giving acknowledgePurchase a stateless listener that can be shared
 * across calls.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

internal object NoOpAcknowledgeListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {}
}
