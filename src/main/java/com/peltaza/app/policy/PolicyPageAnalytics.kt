/*
 * Tracks a policy page view as event "pageview_" plus key, sent with pagerScreenData;
 * setPageViewKey("Terms") yields "pageview_Terms" instead of the default.
 */
package com.peltaza.app.policy

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class PolicyPageAnalytics(override val trackService: TrackService) : BaseAnalytics() {

    var pagerScreenData: String? = null
    var key: String = "PolicyPage"
        private set

    fun setPageViewKey(name: String) {
        key = name
    }

    fun trackPolicyPageView() = trackEventByDevice("pageview_${key}", pagerScreenData)
}
