/*
 * Sends auth-screen analytics events through TrackService and enqueues each call with the shared
 * TrackingRequestCallback. byDevice decides, for both methods, whether the device-based or the
 * context-based tracking endpoint is used.
 */
package com.peltaza.app.auth.domain

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

class AuthTrackService(
    private val trackService: TrackService
) {
    var byDevice = true
    private val defaultCallback = TrackingRequestCallback

    fun trackClick(screen: String, element: String? = null, value: String? = null, ctx: String? = null) {
        // For screen "login" and element "ok" the action is "click_login_ok"; with no element it
        // is just "click_login".
        val pv: String = element?.let { "click_${screen}_$it" } ?: "click_$screen"
        if (byDevice)
            trackService.trackEventByDeviceWithData(action = pv, data = value, ctx = ctx).enqueue(defaultCallback)
        else
            trackService.trackEventAndCtx(action = pv, data = value, ctx = ctx).enqueue(defaultCallback)
    }

    fun trackPageView(pv: String, screen: String? = null, ctx: String? = null) {
        // Page views send the given name as the action, with data always null.
        if (byDevice)
            trackService.trackEventByDeviceWithData(action = pv, data = null, ctx = ctx).enqueue(defaultCallback)
        else
            trackService.trackEventAndCtx(action = pv, data = null, ctx = ctx).enqueue(defaultCallback)
    }
}
