/*
 * Sends a close-click analytics event for the not-available bottom sheet. enqueue sends the
 * request without waiting, and the result goes to TrackingRequestCallback.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.remote.TrackingRequestCallback

internal class LiveConnectActivityOnNavigationEvents10(private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.analytics.trackService.trackEvent("click_popover_LiveConnectNotAvailableBottomSheet_close").enqueue(TrackingRequestCallback)
    }
}
