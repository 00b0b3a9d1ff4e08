/*
 * Handles the result of a purchases query made before a subscription purchase. It either upgrades
 * the user's current active subscription or starts a new purchase. Any query error goes to the
 * listener instead of the purchase flow.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.common.data.error.ErrorResponse

class UpgradeSubscribePurchasesListener(
    private val listener: IBillingListener,
    private val billing: GoogleBillingV4,
    private val requestId: Int,
    private val sku: String,
    private val requestTime: Long
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: MutableList<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // List contains matches whole elements, so only purchases with a sku exactly equal to
            // "boost" are dropped.
            val result = list.filterNot { p -> p.skus.contains("boost") }
            // The first purchase in the PURCHASED state becomes the one to replace. Pending
            // purchases are skipped.
            val activePurchase = result.firstOrNull { p -> p.purchaseState == Purchase.PurchaseState.PURCHASED }

            val replacePurchase = when {
                activePurchase != null -> {
                    activePurchase
                }
                else -> {
                    null
                }
            }

            // Time proration is used only when there is a purchase to replace. With no active
            // purchase, both values are null and the flow runs as a plain new subscription.
            val replacingMode = when {
                replacePurchase != null -> {
                    BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
                }
                else -> {
                    null
                }
            }

            billing.launchPurchaseFlow(
                requestId, sku, replacePurchase, replacingMode, BillingClient.SkuType.SUBS, requestTime, listener
            )
        } else {
            // A failed query reports error code 10 and does not launch any purchase flow.
            listener.onFailure(
                BillingError(
                    10,
                    ErrorResponse.getTextErrorResponse("Failed to queryPurchasesAsync")
                )
            )
        }
    }
}
