/*
 * Wraps OnboardingScreen as a composable function object that takes an AnimatedVisibilityScope, so
 * it can be passed where animated content is expected. It supplies the stored view model, nav
 * controller and activity.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

class OnboardingAnimatedContent(
    private val viewModel: OnboardingViewModel,
    private val navController: NavHostController,
    private val activity: OnboardingActivity
) : @Composable (AnimatedVisibilityScope) -> Unit {

    /**
     * Ignores the visibility scope.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        OnboardingScreen(
            viewModel,
            navController,
            activity
        )
    }
}
