package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable

/**
 * Hosts the onboarding navigation graph. It starts on the "loading" route, so the first onboarding
 * screen is always reached by navigating from it.
 */
class OnboardingNavHost(
    private val navController: NavHostController,
    private val viewModel: OnboardingViewModel,
    private val activity: OnboardingActivity
) {

    @Composable
    operator fun invoke() {
        AnimatedNavHost(
            navController,
            "loading",
            enterTransition = navHostEnterTransition,
        ) {
            // Both screenId and onboardTypeId are path segments, so a route missing either one
            // will not match this destination.
            composable(
                route = "onboarding/{screenId}/{onboardTypeId}",
                arguments = listOf(
                    navArgument("screenId", screenIdArgument),
                    navArgument("onboardTypeId", onboardTypeIdArgument),
                ),
                enterTransition = onboardingEnter,
                exitTransition = onboardingExit,
                popEnterTransition = onboardingPopEnter,
                popExitTransition = onboardingPopExit,
                content = onboardingScreenContent(viewModel, activity),
            )
            // Forward transitions check whether the initial entry is "loading". Pop transitions
            // always slide, whatever the route.
            composable(
                "loading",
                arguments = listOf(),
                enterTransition = AnimatedSlide1,
                exitTransition = AnimatedSlide2,
                popEnterTransition = AnimatedSlide3,
                popExitTransition = AnimatedSlide4,
                content = loadingContent,
            )
            // Dialog destinations sit on top of the current screen instead of replacing it.
            dialog(
                "confirm_photo_upload",
                content = confirmPhotoUploadContent(navController, viewModel)
            )

            dialog(
                "confirm_birthday",
                content = confirmBirthdayContent(navController, viewModel)
            )
        }
    }
}
