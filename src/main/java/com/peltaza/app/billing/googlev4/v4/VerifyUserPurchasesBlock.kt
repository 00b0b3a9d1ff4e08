/*
 * Checks the user's existing purchases by running two async store queries, one for in-app products
 * and one for subscriptions. Both query results go through the same block. In-app items are
 * consumed, and subscriptions are acknowledged and cached. Every purchase's raw JSON is sent to
 * the server.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.MiddlewareCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponse
import com.peltaza.app.common.remote.middlware.RequestModelListener
import okhttp3.ResponseBody
import com.google.gson.Gson

class VerifyUserPurchasesBlock(private val billing: GoogleBillingV4) : () -> Unit {
    override fun invoke() {
        // The skuType argument tells the block which query produced the list, because the same
        // block handles both queries.
        val verifyPurchaseBlock: (String, BillingResult, MutableList<Purchase>) -> Unit = { skuType, billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchaseList.forEach {
                    when (skuType) {
                        BillingClient.SkuType.INAPP -> {
                            // In-app purchases are consumed through executeServiceRequest. They
                            // are not acknowledged.
                            billing.executeServiceRequest(GoogleBillingV4ConsumePurchase1(it, billing))
                        }
                        BillingClient.SkuType.SUBS -> {
                            billing.acknowledgePurchase(it)
                            // Subscription SKUs are added to billing.cachedSku after
                            // acknowledgement is requested. They are added whether or not that
                            // request succeeds.
                            billing.cachedSku.addAll(it.skus)
                        }
                        else -> {
                        }
                    }
                    // Runs for every purchase in an OK result, whatever its type. Its success and
                    // failure handlers are empty, so the server result is ignored.
                    billing.apiService.checkGPInfo(it.originalJson).enqueue(object : MiddlewareCallback<ResponseBody>(
                        object : RequestModelListener<ResponseBody> {
                            override fun onSuccess(response: ResponseBody) {
                            }

                            override fun onFailure(response: ErrorResponse?) {
                            }
                        }) {
                        override val gson: Gson
                            get() = MiddlewareResponse.gson
                    })
                }
            }
        }

        // Both queries start at once, so their callbacks may run in either order.
        billing.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
            verifyPurchaseBlock(BillingClient.SkuType.INAPP, billingResult, purchases)
        }
        billing.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            verifyPurchaseBlock(BillingClient.SkuType.SUBS, billingResult, purchases)
        }
    }
}
