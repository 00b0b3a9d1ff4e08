/*
 * Hosts the notification center UI as a slide-animated navigation host with one "notifications"
 * route that renders the list content. The host sits inside a modal bottom sheet layout, so
 * destinations handled by the sheet navigator can open as sheets over it. The sheet navigator has
 * to be registered on the controller before the host builds its graph.
 */
package com.peltaza.app.notificationcenter.ui.screens

import android.app.Activity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.common.AnimatedSlideNavHost
import com.galmetia.design.system.common.rememberBottomSheetNavigator
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.navigation.material.ModalBottomSheetLayout

@Composable
fun NotificationCenterScreen(
    activity: Activity,
    viewModel: NotificationCenterViewModel
) {
    // The sheet starts hidden until a sheet destination is navigated to.
    val bottomSheetNavigator =
        rememberBottomSheetNavigator(
            state = rememberModalBottomSheetState(
                ModalBottomSheetValue.Hidden
            )
        )
    val navController = rememberAnimatedNavController()
    // Registration must come before AnimatedSlideNavHost so that sheet destinations can find this
    // navigator.
    navController.navigatorProvider.addNavigator(bottomSheetNavigator)
    ModalBottomSheetLayout(
        bottomSheetNavigator,
        sheetShape = RoundedCornerShape(
            topStart = CommonGeometry.BorderRadius.l,
            topEnd = CommonGeometry.BorderRadius.l
        )
    ) {
        AnimatedSlideNavHost(
            navController,
            startDestination = "notifications"
        ) {
            composable("notifications") {
                NotificationCenterListContent(viewModel)
            }
        }
    }
}
