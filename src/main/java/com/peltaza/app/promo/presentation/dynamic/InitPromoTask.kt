/*
 * Fetches the promo offer for a purchase context. On success it sets up the presenter's promo on
 * the Main context. On failure, or if no offer comes back, it tracks a fetch-error event, shows a
 * general error toast when a context exists, and clears the presenter's navigation stack by name.
 */
package com.peltaza.app.promo.presentation.dynamic

import android.content.Context
import android.widget.Toast

import com.peltaza.app.R
import com.peltaza.app.common.SubscriptionConstants
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.promo.interfaceimpl.OnTrialListener

import kotlinx.coroutines.withContext

internal class InitPromoTask(
    private val presenter: DynamicPromoPresenter,
    private val purchaseContext: Int,
    private val context: Context?,
    private val pageViewContext: String,
    private val trialListener: OnTrialListener?
) {

    suspend fun run() {
        val result = presenter.fetchPromoAsync(purchaseContext)


        val promoOffer = result.getOrNull()
        // Both checks are needed because a successful result can still hold no offer, and that
        // case goes to the error path.
        if (result.isSuccess() && promoOffer != null) {
            // Only setUpPromo is switched onto Main, and the error branch below runs on the
            // current context.
            withContext(Main) {
                val promoContext = promoOffer.purchaseContext ?: purchaseContext
                presenter.setUpPromo(
                    promoContext,
                    purchaseContext,
                    pageViewContext,
                    trialListener,
                    promoOffer
                )
            }
        } else {

            // For example, the screen name paywall gives the event name
            // paywall_error_fetch_failed.
            val eventName: String = presenter.analytics.screenName + "_" + "error_fetch_failed"
            var errorMessage: String? = null
            // Without an error response the event is tracked with a null message.
            if (result.errorResponseOrNull() != null) {
                errorMessage = result.errorResponseOrNull()?.error?.message
            }

            val call =
                presenter.analytics.trackService
                    .trackEventAndCtx(
                        eventName,
                        errorMessage,
                        SubscriptionConstants.getTrackPurchaseCtx(presenter.analytics.contextPurchase)
                    )
            call.enqueue(TrackingRequestCallback)
            if (context != null) {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show()
            }
            presenter.router?.clearStackByName("DynamicPromoPresenter")
        }
    }
}
