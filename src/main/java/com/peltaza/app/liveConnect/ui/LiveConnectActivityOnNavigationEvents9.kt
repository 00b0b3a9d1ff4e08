/*
 * Logs a page-view tracking event for the not-available bottom sheet, with no navigation or state
 * change.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.remote.TrackingRequestCallback

class LiveConnectActivityOnNavigationEvents9(
    private val activity: LiveConnectActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.analytics.trackService.trackEvent(
            "pageview_popover_LiveConnectNotAvailableBottomSheet"
        ).enqueue(TrackingRequestCallback)
    }
}
