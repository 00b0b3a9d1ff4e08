/*
 * Re-invokes activity.OnNavigationEvents with the same navigation event and controller whenever
 * Compose restarts this scope.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

// Restarts OnNavigationEvents when its scope is recomposed.
internal class LiveConnectActivityOnNavigationEvents16(
    private val activity: LiveConnectActivity,
    private val navigation: LiveConnectNavigation,
    private val navController: NavHostController,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // The force argument is ignored, and or 1 sets the lowest bit of the saved changed flags
        // on every restart.
        activity.OnNavigationEvents(navigation, navController, composer, changed or 1)
    }
}
