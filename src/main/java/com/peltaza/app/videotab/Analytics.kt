/*
 * Analytics for the video tab, backed by the injected TrackService.
 */
package com.peltaza.app.videotab

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class Analytics(override val trackService: TrackService): BaseAnalytics()
