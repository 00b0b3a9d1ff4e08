/*
 * Back-press action for the navigation host that pops closable destinations (finishing the
 * activity when nothing can pop) or opens a leave confirmation. It then logs a leave analytics
 * event for some routes.
 */
package com.peltaza.app.liveconnect.ui

import androidx.navigation.NavHostController

class LiveConnectActivityOnBackHandler1(
    private val navController: NavHostController,
    private val activity: LiveConnectActivity
) : Function0<Unit> {
    override fun invoke() {
        val destRoute = navController.currentDestination?.route
        // These destinations close on back; any other one asks to confirm leaving
        when (destRoute) {
            "filtersSheet", "leaveConfirmation", "connect" -> {
                // Leaving the filters sheet first calls onFilters on the view model.
                if (destRoute == "filtersSheet") {
                    activity.viewModel.onFilters()
                }
                // popBackStack returns false when nothing was popped, so the activity finishes
                // instead.
                if (!navController.popBackStack()) {
                    activity.finish()
                }
            }
            else -> {
                navController.navigate("leaveConfirmation")
            }
        }
        // Uses the route read before navigating. For example, back from "game" with gameId 5 logs
        // "game", and with -1 logs "searching". Other routes log nothing.
        if (destRoute == "connect") {
            activity.viewModel.analytics.trackLcLeave("info_screen")
        } else if (destRoute == "game") {
            if (activity.viewModel.gameId.get() != -1) {
                activity.viewModel.analytics.trackLcLeave("game")
            } else {
                activity.viewModel.analytics.trackLcLeave("searching")
            }
        }
    }
}
