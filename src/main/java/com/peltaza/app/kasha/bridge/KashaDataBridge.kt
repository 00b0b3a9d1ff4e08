/*
 * Declares what the kasha code asks of its host. This covers the current user, purchases, a loader
 * placed in an activity container, secured text, two display checks and forwarded activity
 * results.
 */
package com.peltaza.app.kasha.bridge

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.data.Result
import com.peltaza.app.kasha.data.user.KashaUser

interface KashaDataBridge {
    suspend fun getKashaUser(): KashaUser

    /**
     * The outcome is wrapped in Result, not thrown.
     */
    suspend fun proceedPurchase(
        productType: Int,
        amount: Long,
        rate: Double,
        productId: String,
    ): Result<PurchaseStatus>

    fun attachLoader(containerId: Int, activity: FragmentActivity)
    fun detachLoader()
    fun getSecuredText(context: Context): String
    fun canShowSubscriptionTerms(): Boolean
    fun canShowDisclaimer(): Boolean
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)


    /**
     * PurchaseError is nested here but extends Throwable, not PurchaseStatus. It can therefore be
     * held or thrown as a failure cause, but it is not a status value, while Success may carry a
     * null response.
     */
    sealed class PurchaseStatus() {
        class Success(val response: BillingResult?) : PurchaseStatus()
        sealed class PurchaseError : Throwable() {
            object UserCanceled : PurchaseError()
            object Network : PurchaseError()
        }
    }
}
