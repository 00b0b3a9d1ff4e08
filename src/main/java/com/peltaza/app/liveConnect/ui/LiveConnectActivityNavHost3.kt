/*
 * Builds the live connect navigation graph. When invoked with a NavGraphBuilder, it registers four
 * destinations: a plain composable, an animated composable with its own transitions, a dialog and
 * a bottom sheet. Each destination's content is a composable lambda bound to the activity, and
 * later destinations also get the navigation objects held by this class.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.dialog
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.bottomSheet

internal class LiveConnectActivityNavHost3(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val dirty: Int
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        // Passing no transition lambdas leaves this destination on whatever defaults the host
        // supplies.
        builder.composable(
            route = "connect",
            content = composableLambdaInstance(-985542368, true, LiveConnectActivityNavHost31(activity))
        )
        // The four transition objects cover forward entry and exit, plus the pop entry and exit
        // used when the back stack unwinds.
        builder.composable(
            route = "game",
            enterTransition = LiveConnectActivityNavHost32,
            exitTransition = LiveConnectActivityNavHost33,
            popEnterTransition = LiveConnectActivityNavHost34,
            popExitTransition = LiveConnectActivityNavHost35,
            content = composableLambdaInstance(-985540616, true, LiveConnectActivityNavHost36(activity))
        )
        // Unlike the two screens, the dialog's content receives navController as well as the
        // activity.
        builder.dialog(
            route = "leaveConfirmation",
            content = composableLambdaInstance(-985541016, true, LiveConnectActivityNavHost37(activity, navController))
        )
        // The sheet's content is the only one given bottomSheetNavigator and the dirty flags
        // passed into this builder.
        builder.bottomSheet(
            route = "filtersSheet",
            content = composableLambdaInstance(
                -985540892,
                true,
                LiveConnectActivityNavHost38(activity, navController, bottomSheetNavigator, dirty)
            )
        )
    }
}
