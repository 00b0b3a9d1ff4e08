/*
 * Connects activities to the injected billing wrapper and turns its callbacks into a suspended
 * coroutine through PurchaseListener. The caller sets billingInProgress and starts a purchase with
 * a listener that holds the continuation. Each outcome then clears the flag, sends a tracking
 * event named from trackKey, and resumes the coroutine.
 */
package com.peltaza.app.common

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.data.payment.BillingSupportBridge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BillingBridgeHelper : BillingSupportBridge, KoinComponent {
    private val trackService: TrackService by inject()
    val billingWrapper: IBilling by inject()

    /**
     * Shared busy flag read by billingProcessing. In the code shown, only the listener callbacks
     * reset it to false.
     */
    @JvmField
    var billingInProgress = false
    override fun billingProcessing(): Boolean = billingInProgress

    override fun bindActivity(activity: FragmentActivity) {
        billingWrapper.attachBillingActivity(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billingWrapper.onActivityResult(requestCode, resultCode, data)
    }

    class PurchaseListener(
        private val helper: BillingBridgeHelper,
        private val trackKey: String,
        private val trackJson: JSONObject,
        private val ctx: String,
        private val con: CancellableContinuation<Boolean>
    ) : IBillingListener {
        override fun onCancel() {
            helper.billingInProgress = false
            helper.trackService.trackEventAndCtx(
                "${trackKey}_canceled",
                trackJson.toString(),
                ctx
            ).enqueue(TrackingRequestCallback)
            // The isActive check skips resuming when the waiting coroutine was already cancelled
            // or completed.
            if (con.isActive) con.resume(false)
        }

        override fun onFailure(error: BillingError) {
            val message = error.error?.error?.detailMessage ?: "Unknown"
            // Changes the caller's JSON object, so the tracked payload carries the failure reason,
            // for example "Unknown" when no detail message exists.
            trackJson.put("fail_reason", message)

            helper.billingInProgress = false
            helper.trackService.trackEventAndCtx(
                "${trackKey}_failed",
                trackJson.toString(),
                ctx
            ).enqueue(TrackingRequestCallback)

            // Fails the waiting coroutine with the billing library's original error, or with a
            // generic RuntimeException when there is none.
            con.resumeWithException(error.error?.originalError ?: RuntimeException("Payment failed"))
        }

        override fun onSuccess(result: BillingResult?) {
            helper.billingInProgress = false
            helper.trackService.trackEventAndCtx(
                trackKey,
                trackJson.toString(),
                ctx
            ).enqueue(TrackingRequestCallback)

            if (con.isActive) con.resume(true)
        }
    }
}
