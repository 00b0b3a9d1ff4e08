/*
 * Handler for allowing the microphone permission that logs the allow event, asks the view model to
 * connect with true, and then clears the navigation state.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.remote.TrackingRequestCallback

class LiveConnectActivityOnNavigationEvents5(
    private val activity: LiveConnectActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.analytics.trackService.trackEvent(
            "permission_Mic_allow"
        ).enqueue(TrackingRequestCallback)
        activity.viewModel.connect(true)
        activity.viewModel.resetNavigationState()
    }
}
