/*
 * Works as a function object: invoke asks Play for the one SKU's details and, from the
 * asynchronous answer, either opens the purchase screen or calls fail. The only state it shares
 * with GoogleBillingV4 is currentBillingRequest; the purchase result itself is not seen here. Both
 * failure paths end in fail, so the loader is hidden, the error tracked and the listener told
 * once.
 */
package com.peltaza.app.billing.googlev4.v4

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.common.data.error.ErrorResponse

/**
 * Looks up the SKU's details and opens Play's purchase screen for it. The request becomes
 * currentBillingRequest just before the screen opens, so GoogleBillingV4Listener can match the
 * purchase update. With purchase and flags set, the purchase's subscription is replaced.
 */
class LaunchBillingFlowRequest(
    private val sku: String,
    private val skuType: String?,
    private val v4: GoogleBillingV4,
    private val listener: IBillingListener,
    private val purchaseContext: Int,
    private val uid: Long,
    private val flags: Int?,
    private val purchase: Purchase?,
    private val activity: FragmentActivity
) : () -> Unit {

    override fun invoke() {
        // A null skuType means in-app, and the same resolved type is stored in the
        // BillingV4Request.
        val type = skuType ?: BillingClient.SkuType.INAPP
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(type).build()
        v4.billingClient.querySkuDetailsAsync(params) { result, details ->
            val skuDetails = details?.firstOrNull { it.sku == sku }
            if (result.responseCode != BillingClient.BillingResponseCode.OK || skuDetails == null) {
                fail(result.responseCode)
                return@querySkuDetailsAsync
            }
            // Set before launchBillingFlow because the purchase update may come while the screen
            // is open; cleared again below if Play refuses the launch, so no stale request is left
            // to match a later update.
            v4.currentBillingRequest = BillingV4Request(purchaseContext, sku, type, uid, listener)
            val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            // Replacement needs both the old purchase and the mode; with only one of them a plain
            // purchase is launched.
            if (purchase != null && flags != null) {
                builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(purchase.purchaseToken)
                        .setSubscriptionReplacementMode(flags)
                        .build()
                )
            }
            val launch = v4.billingClient.launchBillingFlow(activity, builder.build())
            if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
                v4.currentBillingRequest = null
                fail(launch.responseCode)
            }
        }
    }

    private fun fail(responseCode: Int) {
        v4.appBridge.hideBillingLoader()
        // The text holds both the readable name from getResponseCodeMessage and the raw code.
        val error = ErrorResponse.getTextErrorResponse(
            "Billing purchase failed.\nError [${v4.getResponseCodeMessage(responseCode)}:$responseCode]"
        )
        v4.analytics.trackBillingError(purchaseContext, sku, error)
        listener.onFailure(BillingError(code = responseCode, error = error))
    }
}
