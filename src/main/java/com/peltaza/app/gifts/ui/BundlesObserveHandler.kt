/*
 * Turns a MakePurchase bundles state into a purchase through the gifts bridge and then applies
 * what follows a successful buy. onBundlesState binds the activity to the view model's bridge and
 * hands the bundle to tryToBuy. tryToBuy runs the purchase in the activity's lifecycle scope and
 * adds tracking data from the callback. On success it counts purchases of the most expensive
 * bundle in prefs. It then lets the callback decide whether the default balance update and status
 * hide run.
 */
package com.peltaza.app.gifts.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.gifts.GiftsBundlesBridge
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import kotlinx.coroutines.launch
import timber.log.Timber

class BundlesObserveHandler(
        internal val activity: FragmentActivity,
        internal val giftsViewModel: GiftsViewModel,
        internal val bundlesViewModel: BundlesViewModel,
        private val callback: BundlesObserveHandlerCallback,
) {

    fun tryToBuy(
        streamBundle: StreamBundle,
        source: StreamBundleSource,
        bridge: GiftsBundlesBridge
    ) {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so a late purchase
        // result is dropped with it.
        activity.lifecycleScope.launch {
            // An exception from trackData or buyBundle is logged and becomes false, so none of the
            // post-purchase steps run.
            val buy = runCatching {
                val trackData = callback.trackData()
                bridge.buyBundle(
                    streamBundle, source, trackData
                )
            }.onFailure(AnalyticsLogger::logException).getOrDefault(false)
            Timber.d("tryToBuy() called $buy")
            if (buy) {
                // Only the bundle whose key matches the stored most-expensive key bumps the
                // counter; for example, a stored 2 becomes 3.
                if (streamBundle.key == GiftsBundlesPrefs.getMostExpensiveBundleKey()) {
                    Timber.tag("special_offer")
                    Timber.i("bundlePurchased() before ${GiftsBundlesPrefs.getMostExpensiveBundlesBuying()}")
                    GiftsBundlesPrefs.setMostExpensiveBundlesBuying(GiftsBundlesPrefs.getMostExpensiveBundlesBuying() + 1)
                    Timber.tag("special_offer")
                    Timber.i("bundlePurchased() after ${GiftsBundlesPrefs.getMostExpensiveBundlesBuying()}")
                }
                // The callback returns false for the default path, which credits the bundle amount
                // as a coin diff and hides the status.
                if (!callback.bundlePurchased(streamBundle, source)) {
                    giftsViewModel.balanceRepository.updateViewerCoinsDiff(streamBundle.amount)
                    giftsViewModel._uiState.postValue(BundlesUIEvents.HideStatus(true))
                }
            }
        }
    }

    /**
     * A MakePurchase state buys its bundle through the gifts bridge, bound to this activity first;
     * other states are handled by the screens that show the bundles.
     */
    fun onBundlesState(state: BundlesState) {
        if (state is BundlesState.MakePurchase) {
            val bridge = giftsViewModel.bridge
            bridge.bindActivity(activity)
            tryToBuy(state.bundle, state.source, bridge)
        }
    }

    /**
     * Implementations supply tracking params for the purchase call and may take over the
     * post-purchase balance handling.
     */
    interface BundlesObserveHandlerCallback {
        /**
         * Extra tracking params sent along with the bundle purchase,
         * e.g. mapOf("bundleId" to bundleId.toString()).
         * */
        fun trackData(): Map<String, String>

        /**
         * Return true to skip the default viewer balance update after a purchase.
         * */
        fun bundlePurchased(streamBundle: StreamBundle, source: StreamBundleSource): Boolean
    }
}
