/*
 * Lays out the create flow's central area: a back handler, the animated nav host, and a step that
 * drives the nav controller from the view model's route state. Route state pushes or pops
 * destinations unless the fragment's onSkip flag is set. While the skip state is true, a skip
 * screen is drawn after the host, and onSkip is cleared once that state turns false. A page view
 * is tracked each time the route state changes.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.activity.compose.BackHandler
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import com.galmetia.design.system.common.AnimatedSlideNavHost
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.ui.create.screens.SkipExpCreateScreen
import com.google.accompanist.navigation.material.BottomSheetNavigator
import androidx.navigation.NavHostController
import androidx.navigation.navigate
import androidx.navigation.popBackStack
import androidx.navigation.route

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CreateExperienceContentBody(
    navigation: NavHostController,
    fragment: CreateExperienceFragmentV2,
    routeStateValue: CreateExpNavState?,
    routeState: State<CreateExpNavState?>,
    bottomSheetNavigator: BottomSheetNavigator,
    bottomSheetState: ModalBottomSheetState,
    expSettingsValue: ExperienceSettings?,
    skipState: State<Boolean>,
) {
    val coroutineScope = rememberCoroutineScope()
    BackHandler(
        onBack = SheetExitAction(
            bottomSheetNavigator = bottomSheetNavigator,
            scope = coroutineScope,
            fragment = fragment,
            bottomSheetState = bottomSheetState
        )
    )
    AnimatedSlideNavHost(
        navController = navigation,
        startDestination = fragment.initExpRoute.destination,
        builder = AnimatedSlideNavGraph(
            fragment = fragment,
            settings = expSettingsValue,
            navigation = navigation
        )
    )
    val currentRoute = routeStateValue
    if (currentRoute != null && fragment.onSkip.not()) {
        if (currentRoute.popBack) {
            // Pops back to the route's destination and keeps it on top, since inclusive is false.
            navigation.popBackStack(currentRoute.route.destination, inclusive = false)
        } else if (currentRoute.route != fragment.initExpRoute &&
            navigation.currentDestination?.route != currentRoute.route.destination
        ) {
            // Each route is navigated to once: this body runs again on every recomposition.
            navigation.navigate(currentRoute.route.destination)
        }
    }
    if (skipState.value) {
        SkipExpCreateScreen(viewModelV2 = fragment.viewModel, doExit = ExitExperienceAction(fragment))
    }
    if (skipState.value.not()) {
        // Clearing the flag here lets route-driven navigation resume on the next pass once
        // skipping ends; the setup composable sets it while the skip state is true.
        fragment.onSkip = false
    }
    LaunchedEffect(routeStateValue, block = TrackExperienceCreatePageView(fragment, routeStateValue))
}
