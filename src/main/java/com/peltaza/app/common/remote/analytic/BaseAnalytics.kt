/*
 * Sends analytics events through a TrackService that subclasses provide, building click and page
 * view action names from a prefix and enqueueing each call asynchronously with one shared
 * callback.
 */
package com.peltaza.app.common.remote.analytic

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

abstract class BaseAnalytics {

    abstract val trackService: TrackService

    /**
     * One callback instance handles the result of every enqueued call.
     */
    private val defaultCallback = TrackingRequestCallback

    /**
     * Traces the click event
     */
    fun trackClick(
        pageView: String = "",
        action: String = "",
        id: Long? = null,
        extra: String? = null,
        value: String? = null
    ) {
        // With pageView "feed" and action "like" the action becomes "click_feed_like"; an empty
        // pageView gives "click_like".
        when (pageView.isEmpty()) {
            true -> trackEvent(action = "click_$action", value = value, id = id, extra = extra)
            false -> trackEvent(action = "click_${pageView}_$action", value = value, id = id, extra = extra)
        }
    }

    /**
     * Traces the String event
     */
    fun trackEvent(
        action: String = "",
        value: String? = null,
        id: Long? = null,
        extra: String? = null
    ) {
        trackService.trackEventAndCtx(action, value, id, extra).enqueue(defaultCallback)
    }

    /**
     * Traces the String event
     */
    fun trackEventByDevice(
        event: String,
        value: String? = null,
        extra: String? = null,
    ) {
        // Uses the device-based endpoint, which takes no id.
        trackService.trackEventByDeviceWithData(event, value, extra).enqueue(defaultCallback)
    }

    /**
     * Traces the pageView event
     */
    fun trackPageView(
        pageView: String = "",
        value: String? = null,
        id: Long? = null,
        extra: String? = null
    ) {
        // pageView "profile" sends action "pageview_profile"; an empty pageView still sends
        // "pageview_".
        trackEvent(action = "pageview_${pageView}", value = value, id = id, extra = extra)
    }
}
