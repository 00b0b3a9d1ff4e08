/*
 * Re-invokes activity.OnLeaveDialog with the same controller whenever Compose restarts this scope.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

// Restarts OnLeaveDialog when its scope is recomposed.
internal class LiveConnectActivityOnLeaveDialog4(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // The force argument is ignored, and or 1 sets the lowest bit of the saved changed flags
        // on each restart.
        activity.OnLeaveDialog(navController, composer, changed or 1)
    }
}
