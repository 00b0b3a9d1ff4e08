/*
 * Builds the onboarding navigation graph, which starts on the loading route and holds a per-screen
 * onboarding route, the loading screen and two confirmation dialogs. Each animated destination has
 * its own transition objects. The view model and activity are passed into content lambdas, which
 * read their arguments from the back-stack entry.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable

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
            enterTransition = OnboardingFadeInTransition,
        ) {
            // Both path segments must be present to match. Their parsing comes from
            // OnboardingLongArgument for screenId and OnboardingStringArgument for onboardTypeId.
            composable(
                route = "onboarding/{screenId}/{onboardTypeId}",
                arguments = listOf(
                    navArgument("screenId", OnboardingLongArgument),
                    navArgument("onboardTypeId", OnboardingStringArgument),
                ),
                enterTransition = OnboardingEnterTransition,
                exitTransition = OnboardingExitTransition,
                popEnterTransition = OnboardingSlideInTransition,
                popExitTransition = OnboardingSlideOutTransition,
                content = { entry -> OnboardingEntryContent(viewModel, activity, entry) },
            )
            // This route text must stay "loading": it is the start destination, and the Loading
            // transition objects compare against it.
            composable(
                "loading",
                arguments = listOf(),
                enterTransition = LoadingEnterTransition,
                exitTransition = LoadingExitTransition,
                popEnterTransition = LoadingPopEnterTransition,
                popExitTransition = LoadingPopExitTransition,
                content = OnboardingLoadingScreen.content,
            )
            // Dialog destinations set no transitions. Unlike the composable destinations, their
            // content also receives navController.
            dialog(
                "confirm_photo_upload",
                content = { entry -> PhotoUploadConfirmContent(navController, viewModel, entry) }
            )

            dialog(
                "confirm_birthday",
                content = { entry -> BirthdayConfirmContent(navController, viewModel, entry) }
            )
        }
    }
}
