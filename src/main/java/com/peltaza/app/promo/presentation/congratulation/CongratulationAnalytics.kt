/*
 * Reports two events for the congratulation screen, its page view and its confirm click. Each
 * event passes the same bundle key, screen type and upgrade flag, serialized to JSON, to the
 * inherited trackEvent.
 */
package com.peltaza.app.promo.presentation.congratulation

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class CongratulationAnalytics(override val trackService: TrackService) : BaseAnalytics() {

    /**
     * Both methods build identical payloads and differ only in the event name, so a new field must
     * be added to both to keep the events comparable.
     */
    fun trackClickGotIt(bundleKey: String?, screenType: String?, upgradeAvailable: Boolean) {
        trackEvent(
            "click_congratulations_ok",
            mapOf(
                "bundle_key" to bundleKey,
                "screen_type" to screenType,
                "upgrade_available" to upgradeAvailable,
            ).toJson()
        )
    }

    fun trackCongratulationPageView(bundleKey: String?, screenType: String?, upgradeAvailable: Boolean) {
        trackEvent(
            "pageview_congratulations",
            mapOf(
                "bundle_key" to bundleKey,
                "screen_type" to screenType,
                "upgrade_available" to upgradeAvailable,
            ).toJson()
        )
    }
}
