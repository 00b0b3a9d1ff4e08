/*
 * Adapts the activity's leave dialog to the single-argument composable lambda type that a dialog
 * destination's content takes. It hands the dialog the navigation controller given at construction
 * and nothing else.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi

/**
 * Content of the leave dialog destination, showing the activity's [LiveConnectActivity.OnLeaveDialog].
 */
@ExperimentalMaterialApi
@ExperimentalAnimationApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@ExperimentalPagerApi
@ExperimentalFoundationApi
class OnLeaveDialogComposable(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController
) : @Composable (NavBackStackEntry) -> kotlin.Unit {

    /**
     * The navigation opt-in is placed on this method rather than on the class; the entry argument
     * is ignored.
     */
    @com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Each call forwards the same controller, so the dialog always works on the navigation
        // host this object was built with.
        activity.OnLeaveDialog(
            navController
        )
    }
}
