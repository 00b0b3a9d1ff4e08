/*
 * Renders the connect screen only while the view model's screen flow holds a ConnectScreen state,
 * and records a page view for it. The screen's callback passes a boolean result. True tracks a
 * continue click and moves the navigation flow to CheckAudioPermission. False shows a
 * not-available in-app message through the bridge, gated by the activity's showPrimeTimeInAppError
 * flag, which is cleared right after so later false results stay silent.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.liveconnect.ui.screens.ConnectScreen
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.pager.ExperimentalPagerApi

/**
 * Content of the connect destination: shows [ConnectScreen] while the screen state is
 * [LiveConnectScreenState.ConnectScreen], tracks its page view and handles its continue result.
 */
@Composable
fun ConnectScreenContent(activity: LiveConnectActivity) {
    // collectAsState subscribes this composition to the flow, so any emission recomposes it and
    // the current snapshot is read through value.
    val state = activity.viewModel.liveConnectScreenFlow.collectAsState().value
    // Any other screen state draws nothing here and tracks nothing.
    if (state is LiveConnectScreenState.ConnectScreen) {
        // Keyed on the state, so the page view is sent once per distinct ConnectScreen value, not
        // on every recomposition; an unequal new state sends it again.
        LaunchedEffect(state) {
            activity.viewModel.analytics.trackService.trackEvent("pageview_LiveConnect")
                .enqueue(TrackingRequestCallback)
        }
        ConnectScreen(state) {
            if (it) {
                val viewModel = activity.viewModel
                viewModel.analytics.trackService.trackEvent("click_LiveConnect_continue")
                    .enqueue(TrackingRequestCallback)
                // Navigation is requested by writing the flow rather than by calling a controller,
                // so the move happens wherever liveConnectNavigationFlow is collected.
                viewModel.liveConnectNavigationFlow.value =
                    LiveConnectNavigation.CheckAudioPermission
            } else {
                // Shows the "not available" in-app message only once
                if (activity.showPrimeTimeInAppError) {
                    // Both texts are resolved from resources at the moment of the false result,
                    // using the activity's current configuration.
                    activity.viewModel.bridge.showLiveConnectInfoInApp(
                        activity.getString(R.string.live_connect_not_available_inapp_title),
                        activity.getString(R.string.live_connect_not_available_inapp_msg)
                    )
                    // The flag lives on the activity, so once it is false every later false result
                    // from this screen skips the message.
                    activity.showPrimeTimeInAppError = false
                }
            }
        }
    }
}
