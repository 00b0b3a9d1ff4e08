/*
 * Connects diamonds-screen analytics to the supplied TrackService through BaseAnalytics.
 */
package com.peltaza.app.streams.components.center.diamonds.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class MyDiamondsAnalytics(
    override val trackService: TrackService
) : BaseAnalytics()
