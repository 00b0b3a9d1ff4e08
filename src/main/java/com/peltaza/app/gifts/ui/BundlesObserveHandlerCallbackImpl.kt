/*
 * Supplies a single "context" tracking entry and always returns false, so the handler applies its
 * default balance update and status hide.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource

internal class BundlesObserveHandlerCallbackImpl(
        private val trackContext: String
) : BundlesObserveHandler.BundlesObserveHandlerCallback {
    override fun trackData(): Map<String, String> {
        return mapOf("context" to trackContext)
    }

    override fun bundlePurchased(streamBundle: StreamBundle, source: StreamBundleSource) = false
}
