/*
 * Cancel handler for the leave dialog that reports "cancel" and then pops the top back-stack
 * entry.
 */
package com.peltaza.app.liveconnect.ui

import androidx.navigation.NavHostController

internal class LiveConnectActivityOnLeaveDialog2(private val navController: NavHostController, private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        // Tracking is called before popBackStack, so it sees the controller while the dialog entry
        // is still on top.
        LiveConnectActivity.onTrackLeaveFromDialog(navController, activity, "cancel")
        navController.popBackStack()
    }
}
