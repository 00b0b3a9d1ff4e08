/*
 * Builds the create-experience screen: it creates the bottom sheet state and a nav controller that
 * also knows bottom sheet destinations, and observes the view model's navigation, skip, can-create
 * and settings streams. Those values feed the top, center and bottom slots of CreateExpContent,
 * and the same route state is shared by the header, the body and the bottom bar. The side effects
 * are a click event sent on entry and a delayed exit when creation is not allowed.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import com.galmetia.design.system.common.rememberBottomSheetNavigator
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import androidx.navigation.plusAssign
import com.peltaza.app.experienceV2.ui.create.screens.CreateExpContent
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CreateExperienceContentSetup(fragment: CreateExperienceFragmentV2) {

    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val bottomSheetNavigator = rememberBottomSheetNavigator(state = bottomSheetState, handleHalfExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    val navigation = rememberAnimatedNavController().apply {
        // Registering the sheet navigator with the controller lets graph destinations open as
        // modal sheets driven by bottomSheetState.
        navigatorProvider += bottomSheetNavigator
    }
    val canCreate by fragment.viewModel.canCreate.collectAsState()
    val rootState = fragment.viewModel.navigationLiveData.observeAsState()
    val rootStateValue = rootState.value
    val skipState = fragment.viewModel.skipState.collectAsState()
    // This runs on every composition of this function, not once.
    fragment.viewModel.canNavigate(fragment.initExpRoute)
    if (skipState.value) {
        // The flag is set before the body composes, so the body skips route navigation while the
        // skip screen shows.
        fragment.onSkip = true
    }

    val expSettings by fragment.viewModel.experienceSettingsLiveData.observeAsState()

    // This sits in an effect, so it is sent once when the screen enters the composition, not on
    // every pass through it.
    LaunchedEffect(Unit) {
        fragment.viewModel.trackService.trackEvent(EVENT_CLICK_CREATE)
            .enqueue(TrackingRequestCallback)
    }

    CreateExpContent(
        top = { CreateExperienceMainContent(navState = rootStateValue, fragment) },
        center = {
            CreateExperienceContentBody(
                navigation = navigation,
                fragment = fragment,
                rootStateValue,
                rootState,
                bottomSheetNavigator = bottomSheetNavigator,
                bottomSheetState,
                expSettingsValue = expSettings,
                skipState,
            )
        },
        bottom = { BottomNavigationVisibility(rootStateValue, fragment) },
        bottomSheetNavigator = bottomSheetNavigator,
    )
    LaunchedEffect(canCreate) {
        if (canCreate.not() && !fragment.fromOnBoarding) {
            // Launched in the remembered scope rather than the effect's own, so the delayed exit
            // is not cancelled if canCreate changes again; it lasts until this composable leaves.
            coroutineScope.launch(block = ExitAfterDelay(fragment))
        }
    }
}

private const val EVENT_CLICK_CREATE = "click_createExperience"
