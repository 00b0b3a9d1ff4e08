/*
 * Sends a named tracking event, with an optional parameter, through the tracking service and
 * queues the request asynchronously with the shared tracking callback.
 */
package com.peltaza.app.filling.data

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

class FillingTrackingHelper(val trackingService: TrackService) {

    fun trackEvent(eventName: String, eventParam: String?) {
        trackingService
            .trackEvent(eventName, eventParam)
            .enqueue(TrackingRequestCallback)
    }

}
