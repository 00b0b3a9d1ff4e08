/*
 * Reports a click on streamer-center earnings, turning the selected period key into a readable
 * detail level, serializing it as JSON and enqueuing the event through the inherited trackService
 * with the shared TrackingRequestCallback.
 */
package com.peltaza.app.streams.components.center.refferal.domain

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class StreamReferralAnalytics(
    override val trackService: TrackService
) : BaseAnalytics() {
    fun trackClickEarnings(key: String?) {
        // Only the exact key CURRENT_MONTH gives this month; null or any other key, such as
        // ALL_TIME, falls to all time.
        val period = if (key == "CURRENT_MONTH") {
            "this month"
        } else {
            "all time"
        }
        val data = HashMap<String?, String?>().also {
            it["detail_level"] = period
        }
        trackService.trackEvent(
            "click_streamerCenterEarnings",
            data.toJson(),
        ).enqueue(TrackingRequestCallback)
    }
}
