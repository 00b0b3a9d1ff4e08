/*
 * Turns each navigation event from the view model into an action and hosts the onboarding screen.
 * Every composition reads the current LiveData value and dispatches on it: popping or pushing
 * routes, showing an Android view, a toast or a permission prompt, or handing off to another flow.
 * showOverlay is a plain local that is reset on each pass; final and finishing events clear it so
 * OnboardingScreen fades out. The specific FinishOnBoard subtypes must stay above the general
 * FinishOnBoard branch.
 */
package com.peltaza.app.onboarding.ui

import android.Manifest
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navigate
import com.peltaza.app.common.AnalyticsLogger
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import kotlinx.coroutines.launch

class OnboardingFullScreenContent(
    private val viewModel: OnboardingViewModel,
    private val activity: OnboardingActivity
) : @Composable () -> Unit {

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun invoke() {
        val navController = rememberAnimatedNavController()
        val navigation = viewModel.navigation.observeAsState()

        // We use a boolean to determine when we should show the overlay.
        var showOverlay = true

        // A null value before the LiveData has emitted, or any event not listed here, falls to
        // else and leaves the overlay shown.
        when (val destination = navigation.value) {
            OnboardingViewModel.Navigation.Backward -> navController.popBackStack()
            is OnboardingViewModel.Navigation.Forward -> {
                viewModel.bridge.debugLog("FORWARD $destination", null)
                kotlin.runCatching {
                    // The route is built from the event: for example, id 5 with type A gives
                    // onboarding/5/A. A navigation error is caught here and does not propagate.
                    navController.navigate("onboarding/${destination.id}/${destination.onboardType}")
                }
                    .onSuccess {
                        viewModel.bridge.debugLog("SUCCESS FORWARD ", null)
                    }
                    .onFailure {
                        // Both failure handlers run in order: first the error goes to the debug
                        // log, then it is reported to analytics.
                        viewModel.bridge.debugLog("ERROR: ", it)
                    }.onFailure {
                        AnalyticsLogger.logException(it)
                    }
            }

            is OnboardingViewModel.Navigation.FinalScreen -> {
                // The final screen is a classic Android view. Keying remember on the observed
                // state holder creates the inflater once and reuses it across recompositions.
                AndroidView(
                    factory = remember(navigation) { OnboardingFinalScreenInflater(navigation) },
                    modifier = Modifier.fillMaxSize()
                )
                showOverlay = false
            }

            is OnboardingViewModel.Navigation.FinishOnBoard.Close -> {
                activity.finish()
            }

            is OnboardingViewModel.Navigation.FinishOnBoard.OpenExperience -> {
                viewModel.bridge.openExperienceOnboarding(activity)
                showOverlay = false
            }

            is OnboardingViewModel.Navigation.FinishOnBoard -> {
                // Close and OpenExperience are matched earlier, so this flag is true only for
                // OpenKasha and false for any other FinishOnBoard subtype.
                val kashaFlowRequired =
                    navigation.value is OnboardingViewModel.Navigation.FinishOnBoard.OpenKasha

                // finishOnboarding runs in the activity's lifecycle scope, so it continues outside
                // composition and is cancelled when the activity is destroyed.
                activity.lifecycleScope.launch {
                    finishOnboarding(kashaFlowRequired, viewModel, activity)
                }
                showOverlay = false
            }

            is OnboardingViewModel.Navigation.ShowInfo -> {
                Toast.makeText(activity, destination.text, Toast.LENGTH_SHORT).show()
            }

            is OnboardingViewModel.Navigation.BirthdayConfirmation -> {
                // The dialog is stored on the current entry's arguments before navigating. If
                // there is no current entry or it has no arguments, the put is skipped but
                // navigation still runs.
                navController.currentBackStackEntry?.arguments?.putParcelable(
                    "dialog.confirm_birthday",
                    destination.dialog
                )
                kotlin.runCatching {
                    navController.navigate("confirm_birthday")
                }.onFailure {
                    AnalyticsLogger.logException(it)
                }
            }

            is OnboardingViewModel.Navigation.PhotoUploadConfirmation -> {
                navController.navigate("confirm_photo_upload")
            }

            is OnboardingViewModel.Navigation.RequestLocationPermission -> {
                // The show event is tracked first, then the request for both fine and coarse
                // location is launched through the activity's launcher.
                activity.viewModel.trackEvent("geo_permission_show", null)
                activity.locationPermissionRequest.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }

            is OnboardingViewModel.Navigation.GoToLogin -> viewModel.bridge.openLogin(activity)
            else -> Unit
        }

        AnimatedVisibility(
            visible = showOverlay,
            exit = fadeOut()
        ) {
            OnboardingScreen(viewModel, navController, activity)
        }
    }
}
