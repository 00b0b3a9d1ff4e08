/*
 * Composable row content that shows an icon button on the "connect" route. The button's click logs
 * a filters event and opens the filters sheet.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

class LiveConnectActivityOnCreate22(
    private val navController: NavHostController,
    private val activity: LiveConnectActivity
) : Function3<RowScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip when nothing changed since the last composition
        if ((changed and 0x51 xor 0x10) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The route is read from the nav controller at composition time, and on any other
            // route the row stays empty.
            if (navController.currentDestination?.route == "connect") {
                // The click handler captures the activity and nav controller, and its icon content
                // is a shared singleton lambda.
                IconButton(onClick = LiveConnectActivityOnCreate221(
                    activity,
                    navController
                ), content = ComposableSingletonsLiveConnectActivityKt.lambda1)
            }
        }
    }
}
