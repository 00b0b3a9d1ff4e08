/*
 * Click handler that enqueues a filters-click tracking event and then navigates to the filters
 * sheet route.
 */
package com.peltaza.app.liveconnect.ui

import androidx.navigation.NavHostController
import com.peltaza.app.common.remote.TrackingRequestCallback

class LiveConnectActivityOnCreate221(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.analytics.trackService.trackEvent("click_LiveConnect_filters").enqueue(TrackingRequestCallback)
        // This is one of the routes the back handler pops on back.
        navController.navigate("filtersSheet")
    }
}
