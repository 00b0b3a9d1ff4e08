/*
 * Reports warmup failures as device analytics events named key plus "_warmup_exception", carrying
 * the exception's class simple name and message.
 */
package com.peltaza.app.presentation.ui.activities.splash

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class SplashChinaAnalytics(override val trackService: TrackService) : BaseAnalytics() {

    val key: String = "splash_debug_google"

    fun trackWarmupException(throwable: Throwable) {
        trackEventByDevice(
            key + "_warmup_exception",
            "${throwable.javaClass.simpleName}: ${throwable.message}"
        )
    }
}
