/*
 * Groups the tracking and API services with a feature name for promo screens; trackWithData sends
 * a null event name as empty and enqueues the call.
 */
package com.peltaza.app.promo.presentation.feature

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService

class Analytics(
    val trackService: TrackService,
    val apiService: ApiService,
    val featureName: String?
) {

    fun trackWithData(eventName: String?, featureName: String?) {
        trackService.trackEvent(eventName.orEmpty(), featureName).enqueue(TrackingRequestCallback)
    }
}
