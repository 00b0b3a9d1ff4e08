/*
 * Builds one tracking event per click and sends it without waiting for the result.
 */
package com.peltaza.app.presentation.ui.fragments.autobot

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

class AutobotAnalytics(private val screenName: String?, val trackService: TrackService) {

    fun trackClick(elementName: String?) {
        // Null names appear as "null" in the template, so screen "autobot" and element "got_it"
        // give "click_autobot_got_it".
        trackService.trackEvent("click_${screenName}_$elementName", data = null)
            .enqueue(TrackingRequestCallback)
    }
}
