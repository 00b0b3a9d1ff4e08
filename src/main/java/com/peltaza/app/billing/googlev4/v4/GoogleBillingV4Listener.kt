/*
 * Receives every purchase update from the billing client and routes it to the request stored in
 * GoogleBillingV4.currentBillingRequest. With no request pending, it runs the purchase
 * verification again. Otherwise the response code decides the outcome: the matching purchase is
 * sent to the backend, or the request's listener is told about a failure or cancellation and the
 * request is cleared.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare

internal class GoogleBillingV4Listener(private val gBV4: GoogleBillingV4) : PurchasesUpdatedListener {
    /**
     * The matching purchase is the first whose skus include the pending request's sku; it is null
     * when there is no pending request, when the purchase list is null or when no purchase
     * matches.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Get current request
        val currentRequest = gBV4.currentBillingRequest

        // Resolve purchase
        val purchase = purchases?.find { it.skus.contains(currentRequest?.sku) }

        // Updates that arrive with no pending request trigger a fresh verification of the user's
        // purchases instead of any listener callback.
        if (currentRequest == null) {
            // verify purchases
            gBV4.executeServiceRequest(
                    VerifyUserPurchasesBlock(
                        gBV4
                    )
            )
            return
        }

        when (val responseCode = billingResult.responseCode) {
            // On OK, the purchase's original JSON is sent to the backend through sendGPInfo, and
            // ProceedPurchaseCallback receives the response through
            // RequestModelCallbackMiddleWare. currentBillingRequest is not cleared in this branch,
            // and when no purchase matches the sku nothing is done.
            BillingClient.BillingResponseCode.OK -> {
                // Process purchase
                if (purchase != null) {
                    val callback = ProceedPurchaseCallback(
                        v4 = gBV4,
                        skuType = currentRequest.skuType,
                        purchase = purchase,
                        listener = currentRequest.listener,
                        purchaseContext = currentRequest.purchaseContext,
                        sku = currentRequest.sku
                    )
                    val call = gBV4.apiService.sendGPInfo(currentRequest.purchaseContext, purchase.originalJson)
                    call.enqueue(RequestModelCallbackMiddleWare(callback))
                }
            }
            // Reported under the DEVELOPER_ERROR code, like the generic failure branch below, so
            // only the message text sets it apart from other failures.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                gBV4.appBridge.hideBillingLoader()
                val error = ErrorResponse.getTextErrorResponse("Item already owned.")
                val billingError = BillingError(
                        code = BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                        error = error
                )
                gBV4.analytics.logBillingError(billingError)
                currentRequest.listener.onFailure(billingError)
                gBV4.currentBillingRequest = null
            }
            // The listener gets onCancel rather than onFailure, and no billing error is logged for
            // a cancellation.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                gBV4.appBridge.hideBillingLoader()
                currentRequest.listener.onCancel()
                gBV4.currentBillingRequest = null
            }
            else -> {
                gBV4.appBridge.hideBillingLoader()
                // Example: a response of ERROR, which is 6, yields "Billing purchase failed." then
                // a line break and "Error [ERROR:6]", reported under code DEVELOPER_ERROR.
                val error = ErrorResponse.getTextErrorResponse(
                        "Billing purchase failed.\n" +
                                "Error [${gBV4.getResponseCodeMessage(responseCode)}:$responseCode]"
                )
                val billingError = BillingError(
                        code = BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                        error = error
                )
                gBV4.analytics.logBillingError(billingError)
                currentRequest.listener.onFailure(billingError)
                gBV4.currentBillingRequest = null
            }
        }
    }
}
