/*
 * Wraps OnboardingScreen in an invokable holder, so the view model, navigation controller and
 * activity captured at construction are passed through unchanged each time it is composed.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

class OnboardingScreenRestart(
    private val viewModel: OnboardingViewModel,
    private val navController: NavHostController,
    private val activity: OnboardingActivity
) {

    @Composable
    operator fun invoke() {
        OnboardingScreen(
            model = viewModel,
            controller = navController,
            activity = activity
        )
    }
}
