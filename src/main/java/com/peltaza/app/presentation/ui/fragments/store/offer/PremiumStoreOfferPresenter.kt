/*
 * Runs a promotional premium store offer screen: it tracks analytics for the close and continue
 * clicks, starts a purchase through the router and handles the billing callbacks. buyBundle
 * launches a coroutine in the presenter's own scope and passes the router a PurchaseListener built
 * from the bundle key and that coroutine's scope. The listener tracks an event, then switches to
 * Main to show an error or the success state. offerBundle should be set before the clicks, since a
 * missing bundle sends an empty key.
 */
package com.peltaza.app.presentation.ui.fragments.store.offer

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.fragments.store.util.PremiumStoreAnalytics
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.routing.SimpleRouter
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.viper.BasePresenter
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PremiumStoreOfferPresenter(
        var trackService: TrackService
) : BasePresenter<PremiumStoreOfferView, Router>(), CoroutineScope by CancelableCoroutineScope("PremiumStoreOfferPresenter") {

    /**
     * Read at click time, and again on success to build the feature list, so replacing it after a
     * purchase starts changes which features the success screen shows.
     */
    var offerBundle: PremiumStoreResponse.OfferBundle? = null

    val analytics: PremiumStoreAnalytics by lazy {
        PremiumStoreAnalytics(trackService)
    }

    /**
     * Runs on Main before the success state is shown. The default does nothing.
     */
    var onSuccessPurchaseListener = {}

    /**
     * FLOOR with "#.##" cuts to at most two decimals and drops trailing zeros, for example 4.999
     * gives "4.99" and 5.0 gives "5".
     */
    val priceDecimalFormat = DecimalFormat("#.##").apply {
        roundingMode = RoundingMode.FLOOR
    }

    fun onClickBack() {
        analytics.trackEvent(
                "click_premiumStore_promoOffer_close",
                mapOf(
                        "bundle_key" to (offerBundle?.key ?: "")
                ).toJson()
        )
        (router as? SimpleRouter)?.clearStackFragment()
    }

    fun buyBundle() {
        launch {
            analytics.trackEvent(
                    "click_premiumStore_promoOffer_continue",
                    mapOf(
                            "bundle_key" to (offerBundle?.key ?: "")
                    ).toJson()
            )
            // Taken once so the listener reports this key even if offerBundle changes later.
            val sku = offerBundle?.key ?: ""
            // Gives -1 when no owner id is stored, and that value is passed on unchanged.
            val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
            // Inside launch, this is the launched coroutine's scope, not the presenter itself, and
            // the listener launches its Main work from it.
            router?.buyPurchase(
                    45,
                    ownerId, sku, PurchaseListener(sku, this)
            )
        }
    }

    private inner class PurchaseListener(
            private val sku: String,
            private val scope: CoroutineScope
    ) : IBillingListener {
        /**
         * A cancelled purchase is neither tracked nor shown to the user.
         */
        override fun onCancel() = Unit
        override fun onFailure(error: BillingError) {
            // The reason comes from the nested error message and falls back to "empty error" when
            // any level is null.
            analytics.trackEvent(
                    "bought_premiumStore_promoOffer_failed",
                    mapOf(
                            "bundle_key" to sku,
                            "failReason" to (error.error?.error?.message ?: "empty error")
                    ).toJson()
            )
            scope.launch(Main) { mvpView?.showError(error.error) }
        }

        override fun onSuccess(result: BillingResult?) {
            analytics.trackEvent(
                    "bought_premiumStore_promoOffer",
                    mapOf(
                            "bundle_key" to sku
                    ).toJson()
            )
            // Billing callbacks may arrive off the main thread, so the listener and view calls are
            // moved to Main.
            scope.launch(Main) {
                onSuccessPurchaseListener()
                // With no bundle or features the list is empty. A null key maps to "" and a null
                // count maps to 0.
                mvpView?.onShowSuccessState(
                    ArrayList(offerBundle?.features
                            ?.map { feature ->
                                PremiumStoreSuccessStateFragment.Feature(
                                    endlessFeatureName = feature.key ?: "",
                                    count = feature.count ?: 0
                                )
                            } ?: emptyList()),
                    object : PremiumStoreSuccessStateFragment.Listener {
                        override fun onBackStore() {
                            (router as? SimpleRouter)?.clearStackFragment()
                        }

                        override fun onCloseStore() {
                            router?.clearStackByName("premiumStoreFragmentStack")
                        }

                        // Switches tabs first, then removes the named store stack, so the store
                        // closes and the finder tab is shown.
                        override fun onGoToFinder() {
                            router?.selectTab(TabControl.FINDER)
                            router?.clearStackByName("premiumStoreFragmentStack")
                        }
                    }
                )
            }
        }
    }

}
