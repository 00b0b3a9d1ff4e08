/*
 * Consumes one purchase asynchronously: its token goes into consume parameters sent through the
 * billing client, whose reply is ignored.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase

class GoogleBillingV4ConsumePurchase1(
    val purchase: Purchase,
    val billing: GoogleBillingV4
) : () -> Unit {

    override operator fun invoke() {
        // Fails before any client call when the token is null.
        val purchaseToken =
            purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")

        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billing.billingClient.consumeAsync(consumeParams, GoogleBillingV4ConsumePurchase1ExternalSyntheticLambda0)
    }
}
