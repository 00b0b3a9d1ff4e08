/*
 * Runs a single premium feature page of the store. It records which feature and bundle the page
 * selects, sends analytics events for page view, choice, continue, close and purchase outcomes,
 * and starts the purchase through the router. A selection callback must fill selectedBundle before
 * onClickBuyBundle, or the buy attempt is logged as failed and stops. A successful purchase
 * switches to the Main dispatcher, fires onSuccessPurchaseListener, and asks the view to show a
 * success state whose buttons notify congratulationListener and then change navigation. Every
 * event carries the feature key and the isOpenFromLimit flag.
 */
package com.peltaza.app.presentation.ui.fragments.store.feature

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.fragments.store.exception.PremiumStoreException
import com.peltaza.app.presentation.ui.fragments.store.util.PremiumStoreAnalytics
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.viper.BasePresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class PremiumStoreFeaturePresenter(
    var trackService: TrackService
) : BasePresenter<PremiumStoreFeatureView, Router>(), PremiumStoreFeaturePageFragment.Listener,
    CoroutineScope {

    /**
     * Both selections are overwritten by each initial-select or choose callback, and they are read
     * again when building events and the success state.
     */
    var selectedFeature: PremiumStoreResponse.PremiumFeature? = null
    var selectedBundle: PremiumStoreResponse.StoreBundle? = null
    /**
     * Told about success-state button presses before the presenter changes navigation.
     */
    var congratulationListener: PremiumStoreSuccessStateFragment.Listener? = null
    private val cancelableScope = CancelableCoroutineScope("PremiumStoreFeaturePresenter")
    val analytics by lazy { PremiumStoreAnalytics(trackService) }
    /**
     * Each launch in this class runs in the context of cancelableScope, so work started here is
     * tied to that scope.
     */
    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    /**
     * Defaults to a no-op; it is invoked on Main after a purchase succeeds, before the success
     * state is shown.
     */
    var onSuccessPurchaseListener: () -> Unit = {}

    /**
     * Sent as the "limit" value in every analytics event this presenter emits.
     */
    var isOpenFromLimit: Boolean = false

    /**
     * With no selected feature the event value is the literal text "null", not an empty string.
     */
    fun getCurrentFeatureKey(): String {
        return selectedFeature?.key ?: "null"
    }

    /**
     * Updates state the same way as onChooseBundle and differs only in sending a page-view event
     * instead of a click event.
     */
    override fun onInitialBundleSelect(
        feature: PremiumStoreResponse.PremiumFeature?,
        bundle: PremiumStoreResponse.StoreBundle
    ) {
        selectedFeature = feature
        selectedBundle = bundle
        analytics.trackEvent(
            "pageview_premiumStore_singleFeature",
            mapOf(
                "singleFeature" to getCurrentFeatureKey(),
                "limit" to isOpenFromLimit
            ).toJson()
        )
    }

    override fun onChooseBundle(
        feature: PremiumStoreResponse.PremiumFeature?,
        bundle: PremiumStoreResponse.StoreBundle
    ) {
        selectedFeature = feature
        selectedBundle = bundle
        analytics.trackEvent(
            "click_premiumStore_singleFeature_choice",
            mapOf(
                "singleFeature" to getCurrentFeatureKey(),
                "limit" to isOpenFromLimit
            ).toJson()
        )
    }

    override fun onClickBackButton() {
        onCloseClick()
    }

    override fun onClickBuyBundle() {
        // Runs on IO. The router and SKU are captured once, so the null check and the failure
        // message see the same values.
        launch(IO) {
            val billingRouter = router
            val bundleSku = selectedBundle?.key
            // Falls back to -1 when no owner id has been stored.
            val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

            analytics.trackEvent(
                "click_premiumStore_singleFeature_continue",
                mapOf(
                    "singleFeature" to getCurrentFeatureKey(),
                    "bundle_key" to bundleSku.orEmpty(),
                    "limit" to isOpenFromLimit
                ).toJson()
            )

            // Either missing value ends the attempt: the exception goes to the logger and a failed
            // event is sent, with bundle_key empty when the SKU is null.
            if (billingRouter == null || bundleSku == null) {
                val errorMessage =
                    "Bought failed sku or router is null. Router = $billingRouter , sku = $bundleSku"
                AnalyticsLogger.logException(PremiumStoreException(errorMessage))
                analytics.trackEvent(
                    "bought_premiumStore_singleFeature_failed",
                    mapOf(
                        "singleFeature" to getCurrentFeatureKey(),
                        "bundle_key" to bundleSku.orEmpty(),
                        "failReason" to errorMessage,
                        "limit" to isOpenFromLimit
                    ).toJson()
                )
                return@launch
            }

            // Past the null check the SKU is non-null, so these events pass it without orEmpty.
            val purchaseListener = object : IBillingListener {
                override fun onCancel() {
                    analytics.trackEvent(
                        "bought_premiumStore_singleFeature_cancel",
                        mapOf(
                            "singleFeature" to getCurrentFeatureKey(),
                            "bundle_key" to bundleSku,
                            "limit" to isOpenFromLimit
                        ).toJson()
                    )
                }

                override fun onFailure(error: BillingError) {
                    analytics.trackEvent(
                        "bought_premiumStore_singleFeature_failed",
                        mapOf(
                            "singleFeature" to getCurrentFeatureKey(),
                            "bundle_key" to bundleSku,
                            "failReason" to error.toString(),
                            "limit" to isOpenFromLimit
                        ).toJson()
                    )
                }

                override fun onSuccess(result: BillingResult?) {
                    analytics.trackPremiumStoreFeatureBoughtSuccess(
                        getCurrentFeatureKey(),
                        bundleSku,
                        isOpenFromLimit
                    )

                    // View and navigation calls are moved to the Main dispatcher through the same
                    // scope.
                    launch(Main) {
                        onSuccessPurchaseListener.invoke()

                        // Built from the selections as they stand when the purchase succeeds, not
                        // when buy was clicked; a missing key becomes empty and a missing bundle
                        // count becomes 0.
                        val successFeature = PremiumStoreSuccessStateFragment.Feature(
                            selectedFeature?.key.orEmpty(),
                            selectedBundle?.count ?: 0
                        )

                        mvpView?.onShowSuccessState(
                            arrayListOf(successFeature),
                            object : PremiumStoreSuccessStateFragment.Listener {
                                override fun onCloseStore() {
                                    congratulationListener?.onCloseStore()
                                    // Closing clears the whole named store stack, while
                                    // onBackStore below only calls clearStackFragment.
                                    router?.clearStackByName("premiumStoreFragmentStack")
                                }

                                override fun onGoToFinder() {
                                    congratulationListener?.onGoToFinder()
                                    router?.selectTab(TabControl.FINDER)
                                    router?.clearStackByName("premiumStoreFragmentStack")
                                }

                                override fun onBackStore() {
                                    congratulationListener?.onBackStore()
                                    router?.clearStackFragment()
                                }
                            }
                        )
                    }
                }
            }

            // Reads router again here rather than using billingRouter; the outcome comes back
            // through purchaseListener's callbacks.
            router?.buyPurchase(45, ownerId, bundleSku, purchaseListener)
        }
    }

    /**
     * The coroutine scope is detached before the base class detaches the view.
     */
    override fun detachView() {
        cancelableScope.detachCoroutineScope()
        super.detachView()
    }

    /**
     * Also used by the back button; sends the close event, then calls clearStackFragment on the
     * router if one is attached.
     */
    fun onCloseClick() {
        analytics.trackEvent(
            "click_premiumStore_singleFeature_close",
            mapOf(
                "singleFeature" to getCurrentFeatureKey(),
                "limit" to isOpenFromLimit
            ).toJson()
        )
        router?.clearStackFragment()
    }

}
