/*
 * One shared stateless listener used for consume requests; it receives the result and token and
 * acts on neither.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

object GoogleBillingV4ConsumePurchase1ExternalSyntheticLambda0 : ConsumeResponseListener {
    // The consume result is ignored.
    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
    }
}
