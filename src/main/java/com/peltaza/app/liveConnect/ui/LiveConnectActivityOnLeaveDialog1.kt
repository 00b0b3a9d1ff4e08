/*
 * Handles the cancel choice in the leave dialog by recording it as "cancel" and then popping the
 * top back-stack entry.
 */
package com.peltaza.app.liveconnect.ui

import androidx.navigation.NavHostController

internal class LiveConnectActivityOnLeaveDialog1(private val navController: NavHostController, private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        LiveConnectActivity.onTrackLeaveFromDialog(navController, activity, "cancel")
        navController.popBackStack()
    }
}
