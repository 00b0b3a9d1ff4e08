/*
 * Holds a public TrackService reference and declares no methods of its own.
 */
package com.peltaza.app.notificationcenter.remote

import com.peltaza.app.common.tracking.TrackService

class NotificationAnalytics(
    val trackService: TrackService
)
