/*
 * Sends premium-store analytics events through TrackService, optionally with properties serialized
 * from a map, and enqueues every request with the shared TrackingRequestCallback.
 */
package com.peltaza.app.presentation.ui.fragments.store.util

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class PremiumStoreAnalytics(private var trackService: TrackService) {
    fun trackPremiumStoreFeatureBoughtSuccess(
        featureSingleStore: String?,
        bundleStore: String,
        limit: Boolean
    ) {
        // The nullable feature key goes into the map as-is, and toJson turns it into the
        // properties string.
        trackEvent("bought_premiumStore_singleFeature",
            mapOf(
                  "singleFeature" to featureSingleStore,
                  "bundle_key" to bundleStore,
                  "limit" to limit
            ).toJson()
        )
    }

    /**
     * Expression-bodied, so each overload returns whatever enqueue returns.
     */
    fun trackEvent(eventName: String) = trackService.trackEvent(eventName)
        .enqueue(TrackingRequestCallback)

    fun trackEvent(
        eventName: String,
        properties: String
    ) = trackService.trackEvent(eventName, properties)
        .enqueue(TrackingRequestCallback)
}
