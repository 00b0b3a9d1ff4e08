/*
 * Sends click tracking events named from the screen name and a subject, enqueuing each request
 * with a shared callback.
 */
package com.peltaza.app.finder

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

class FinderAnalitycs(
    val pageView: String,
    val screenName: String,
    val trackService: TrackService
) {
    /**
     * For screenName "finder" and subject "like", the event is "click_finder_like".
     */
    fun track(subject: String) {
        trackService
            .trackEvent("click_${screenName}_$subject", null as String?)
            .enqueue(TrackingRequestCallback)
    }
}
