/*
 * Confirms leaving the session: it records "yes", pops the dialog entry and then asks the view
 * model to leave.
 */
package com.peltaza.app.liveconnect.ui

import androidx.navigation.NavHostController

internal class LiveConnectActivityOnLeaveDialog3(private val navController: NavHostController, private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        LiveConnectActivity.onTrackLeaveFromDialog(navController, activity, "yes")
        navController.popBackStack()
        // doLeave runs only after the pop, so the dialog is already off the back stack when
        // leaving starts.
        activity.viewModel.doLeave()
    }
}
