package com.peltaza.app.incoming_likes.utils

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

/**
 * Ties BaseAnalytics to the TrackService passed in.
 */
class IncomingLikesAnalytics(override val trackService: TrackService) : BaseAnalytics()
