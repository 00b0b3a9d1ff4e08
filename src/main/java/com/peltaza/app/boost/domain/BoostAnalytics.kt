/*
 * Binds the boost feature's analytics to a TrackService passed in through BaseAnalytics.
 */
package com.peltaza.app.boost.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class BoostAnalytics(
    override val trackService: TrackService,
) : BaseAnalytics()
