/*
 * Builds a map of handy boost fields and sends it as a JSON string through the inherited
 * trackEvent.
 */
package com.peltaza.app.boost.subscription.domain

import com.peltaza.app.boost.data.BoostActivity
import com.peltaza.app.boost.data.BoostState
import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class HandyBoostAnalytics(override val trackService: TrackService) : BaseAnalytics() {

    fun trackEventWithHandyBoostData(
        event: String,
        boostState: BoostState?,
        likes: Int?,
        views: Int?,
        userId: String? = null,
        boostActivity: BoostActivity? = null
    ) {
        val eventData = HashMap<String, Any?>()
        // A null state still yields an entry, because Kotlin's toString on null gives the string
        // "null".
        eventData["state"] = boostState.toString()
        eventData["likes"] = likes
        eventData["views"] = views
        // user_id and level are added only when given, so callers that omit them send no such
        // keys.
        userId?.let { eventData["user_id"] = userId }
        boostActivity?.let { eventData["level"] = boostActivity.toString() }
        trackEvent(event, eventData.toJson())
    }
}
