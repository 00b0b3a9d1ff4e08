/*
 * A composable function object that wraps the activity's navigation host in a modal bottom sheet
 * layout. Invoking it draws sheets with rounded top corners over a translucent scrim. Inside the
 * sheet layout it first registers the activity's back handling for the nav controller, then builds
 * the NavHost.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.galmetia.design.system.CommonGeometry
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout

internal class LiveConnectNavContent(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val activity: LiveConnectActivity,
    private val navController: NavHostController
) : @Composable () -> Unit {

    @OptIn(ExperimentalMaterialNavigationApi::class, ExperimentalMaterialApi::class)
    @Composable
    override fun invoke() {

        val backgroundAlpha = 0.32f
        // The scrim is the theme surface color at 32 percent opacity, so the content behind an
        // open sheet stays faintly visible.
        val backgroundColor = MaterialTheme.colors.surface.copy(alpha = backgroundAlpha)

        val radius = CommonGeometry.BorderRadius
        // Only the top corners use the design system's large radius, and the bottom edge stays
        // square.
        val shape = RoundedCornerShape(
            topStart = radius.l,
            topEnd = radius.l,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )

        ModalBottomSheetLayout(
            bottomSheetNavigator = bottomSheetNavigator,
            sheetShape = shape,
            scrimColor = backgroundColor
        ) {
            // apply makes onBackHandler and NavHost resolve against the activity as receiver.
            activity.apply {
                onBackHandler(navController)
                NavHost(navController, bottomSheetNavigator)
            }
        }
    }
}
