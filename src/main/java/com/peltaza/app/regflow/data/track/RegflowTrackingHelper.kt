/*
 * Holds a TrackService reference, exposed as a plain Java field.
 */
package com.peltaza.app.regflow.data.track

import com.peltaza.app.common.tracking.TrackService

class RegflowTrackingHelper(
    @JvmField val trackingService: TrackService
)
