/*
 * Recomposition callback that re-invokes the activity's back-handler composable with the captured
 * activity and nav controller.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

class LiveConnectActivityOnBackHandler2(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, flags: Int) {
        // Ignores the incoming flags and passes the captured changed value with its lowest bit
        // set.
        LiveConnectActivity.accessOnBackHandler(activity, navController, composer, changed or 0b1)
    }
}
