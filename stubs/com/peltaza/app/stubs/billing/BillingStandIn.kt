// Stand-in for Google Play's billing service, which is not reachable here (no Play Store under
// Robolectric), at the level of the app's IBilling (for screens tested without the app's
// GoogleBillingV4; PlayBillingStandIn is the same store behind the served BillingClient).
// Nothing is paid: every purchase answers as Play does without its service (BILLING_UNAVAILABLE), unless a test's own call grant(sku) has set a purchase for that SKU.
package com.peltaza.app.stubs.billing

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.billing.core.data.response.verification.PurchaseVerificationResponse
import com.peltaza.app.common.data.error.ErrorResponse

class BillingStandIn : IBilling {

    /** The purchase context and SKU of every purchase asked for, in order. */
    val requests = ArrayList<Pair<Int, String>>()

    override fun attachBillingActivity(activity: FragmentActivity) = Unit

    override fun detachBillingActivity() = Unit

    override fun setKashaSpinnerType(kashaGlobalType: Int) = Unit

    override fun buySubscribe(purchaseContext: Int, currentPhotoId: Long, skuId: String, listener: IBillingListener) =
        buy(purchaseContext, skuId, listener)

    override fun buyPurchase(purchaseContext: Int, currentPhotoId: Long, skuId: String, listener: IBillingListener) =
        buy(purchaseContext, skuId, listener)

    override fun upgradeSubscribe(purchaseContext: Int, currentPhotoId: Long, skuId: String, listener: IBillingListener) =
        buy(purchaseContext, skuId, listener)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    private fun buy(purchaseContext: Int, sku: String, listener: IBillingListener) {
        requests.add(purchaseContext to sku)
        if (sku in granted) {
            listener.onSuccess(BillingResult(true, PurchaseVerificationResponse(success = true)))
        } else {
            listener.onFailure(BillingError(BILLING_UNAVAILABLE, ErrorResponse.getTextErrorResponse("BILLING_UNAVAILABLE")))
        }
    }

    companion object {
        /** Play's BillingResponseCode.BILLING_UNAVAILABLE. */
        const val BILLING_UNAVAILABLE = 3

        private val granted = HashSet<String>()

        /** A test's own call: the next purchases of [sku] succeed. */
        fun grant(sku: String) = synchronized(granted) { granted.add(sku) }

        fun isGranted(sku: String) = synchronized(granted) { sku in granted }

        fun reset() = synchronized(granted) { granted.clear() }
    }
}
