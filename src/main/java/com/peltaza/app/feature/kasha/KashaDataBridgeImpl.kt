/*
 * Adapts the billing service and the owner-user repository to the KashaDataBridge contract. The
 * same billing instance receives the loader setup, forwarded activity results and purchase
 * requests. getKashaUser converts the stored owner into a KashaUser. proceedPurchase suspends the
 * caller until the billing listener reports a cancel, a failure or a success, and turns that
 * report into a Result.
 */
package com.peltaza.app.feature.kasha

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.R
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.kasha.bridge.KashaDataBridge
import com.peltaza.app.kasha.data.user.KashaUser
import com.peltaza.app.owner.data.OwnerUserRepository
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

class KashaDataBridgeImpl(
    val billing: IBilling,
    val userRepository: OwnerUserRepository
) : KashaDataBridge {

    override fun attachLoader(progressDialogType: Int, activity: FragmentActivity) {
        // The spinner type is set before the activity is attached, and both go to billing.
        billing.setKashaSpinnerType(progressDialogType)
        billing.attachBillingActivity(activity)
    }

    override fun detachLoader() {
    }

    override suspend fun getKashaUser(): KashaUser {
        val ownerUser = userRepository.loadAsSimpleUser()
        // An id of zero or below is only logged and reported, never thrown, so the returned
        // KashaUser still carries that id; with no stored owner it is the empty user (id 0).
        if ((ownerUser?.id ?: 0L) <= 0L) {
            AnalyticsLogger.log("GetKashaUser: NULL")
            AnalyticsLogger.logException(RuntimeException("GetKashaUser: NULL"))
        }
        // Example: an owner with id 5 gives KashaUser(5, name, gender.string()). A null owner
        // falls back to the no-argument KashaUser().
        return ownerUser?.let { KashaUser(it.id, it.name, it.gender.string()) } ?: KashaUser()
    }

    override fun getSecuredText(context: Context): String {
        return context.getString(R.string.payment_policy_secured_google_play_label_text)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes every activity result to billing unchanged; nothing is filtered here.
        billing.onActivityResult(requestCode, resultCode, data)
    }

    override fun canShowDisclaimer() = true

    override fun canShowSubscriptionTerms() = true

    // Resumes only while the continuation has not been resumed or cancelled yet.
    @OptIn(InternalCoroutinesApi::class)
    override suspend fun proceedPurchase(
        balance: Int,
        cost: Long,
        productType: Double,
        productTypeId: String
    ): Result<KashaDataBridge.PurchaseStatus> =
        suspendCancellableCoroutine {
            // productType is not passed to billing; only balance, cost and productTypeId are. Each
            // listener callback resumes the suspended caller with exactly one Result.
            billing.buySubscribe(balance, cost, productTypeId, object : IBillingListener {
                override fun onCancel() {
                    it.tryResume(Result.failure(KashaDataBridge.PurchaseStatus.PurchaseError.UserCanceled))
                        ?.let { token -> it.completeResume(token) }
                }

                override fun onFailure(errorCause: BillingError) {
                    // errorCause is ignored, so every BillingError reaches the caller as
                    // PurchaseError.Network.
                    it.tryResume(Result.failure(KashaDataBridge.PurchaseStatus.PurchaseError.Network))
                        ?.let { token -> it.completeResume(token) }
                }

                override fun onSuccess(billingResult: BillingResult?) {
                    // billingResult may be null, and it is wrapped in Success as it is.
                    it.tryResume(Result.success(KashaDataBridge.PurchaseStatus.Success(billingResult)))
                        ?.let { token -> it.completeResume(token) }
                }
            })
        }
}
