/*
 * Binds the shared analytics base to the TrackService passed in through the constructor.
 */
package com.peltaza.app.experience.remote

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class ExperienceAnalytics(override val trackService: TrackService) : BaseAnalytics()
