package com.peltaza.app.billing.core.domain

import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import okhttp3.ResponseBody
import retrofit2.Callback

/**
 * Billing events: failed purchases go to the app's own tracking, billing errors to the crash log.
 */
class BillingAnalytics(val trackService: TrackService) {

    /** Fire-and-forget callback of the billing tracking requests. */
    val callback: Callback<ResponseBody> = TrackingRequestCallback

    fun trackBillingError(purchaseContext: Int, sku: String?, error: ErrorResponse) {
        val params = hashMapOf(
            "context" to purchaseContext.toString(),
            "sku" to sku,
            "error" to error.error?.detailMessage
        )
        trackService.trackEvent("bought_error", params.toJson()).enqueue(callback)
    }

    fun logBillingError(error: BillingError) {
        AnalyticsLogger.logException(Exception(error.toString()))
    }
}
