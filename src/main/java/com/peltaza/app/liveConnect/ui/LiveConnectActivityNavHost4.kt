/*
 * Re-invokes activity.NavHost with the same controller and sheet navigator whenever Compose
 * restarts this scope.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.material.BottomSheetNavigator

// Restarts NavHost when its scope is recomposed.
internal class LiveConnectActivityNavHost4(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // The force argument is ignored, and or 1 sets the lowest bit of the saved changed flags
        // on every restart.
        activity.NavHost(navController, bottomSheetNavigator, composer, changed or 1)
    }
}
