/*
 * Both callbacks first clear currentBillingRequest and hide the loader. onSuccess with an
 * unverified answer hands on to onFailure, so on every path the listener is called exactly once.
 * Only onSuccess changes Play state or refreshes the user, and only after the server's success
 * flag.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.billing.core.data.response.verification.PurchaseVerificationResponse
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestModelListener

/**
 * Completes a purchase once the server has answered payments/gpmarket. Only a verified purchase is
 * finished in Play (subscriptions acknowledged, in-app purchases consumed) and refreshes the user;
 * either way the request is cleared and the loader hidden.
 */
class ProceedPurchaseCallback(
    private val v4: GoogleBillingV4,
    private val skuType: String,
    private val purchase: Purchase,
    private val listener: IBillingListener,
    private val purchaseContext: Int,
    private val sku: String
) : RequestModelListener<PurchaseVerificationResponse> {

    override fun onSuccess(responseBody: PurchaseVerificationResponse) {
        v4.currentBillingRequest = null
        v4.appBridge.hideBillingLoader()
        // Routes through onFailure, which clears and hides again, tracks the error and reports it
        // with the generic ERROR code.
        if (!responseBody.success) {
            onFailure(ErrorResponse.getTextErrorResponse("Purchase not verified"))
            return
        }
        // Subscriptions are acknowledged and their skus cached in cachedSku; anything else is
        // consumed so it can be bought again.
        if (skuType == BillingClient.SkuType.SUBS) {
            v4.acknowledgePurchase(purchase)
            v4.cachedSku.addAll(purchase.skus)
        } else {
            v4.executeServiceRequest(GoogleBillingV4ConsumePurchase1(purchase, v4))
        }
        v4.appBridge.trackFireBaseEventPurchase()
        v4.appBridge.updateFunnelAndUserAndLimits()
        listener.onSuccess(BillingResult(true, responseBody))
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        v4.currentBillingRequest = null
        v4.appBridge.hideBillingLoader()
        v4.analytics.trackBillingError(purchaseContext, sku, errorResponse)
        // The failure came from the server, not from Play, so there is no Play response code to
        // pass; ERROR is reported instead.
        val billingError = BillingError(code = BillingClient.BillingResponseCode.ERROR, error = errorResponse)
        v4.analytics.logBillingError(billingError)
        listener.onFailure(billingError)
    }
}
