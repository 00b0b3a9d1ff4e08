/*
 * Recomposes the full onboarding screen for the same activity and view model pair.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable

class OnboardingFullScreenRestart(
    private val activity: OnboardingActivity,
    private val viewModel: OnboardingViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        OnboardingFullScreen(activity, viewModel)
    }
}
