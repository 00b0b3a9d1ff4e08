/*
 * Function object that forwards a back press to OnboardingViewModel.onBackPressed.
 */
package com.peltaza.app.onboarding.ui

internal class OnboardingBackPressedLambda(private val viewModel: OnboardingViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onBackPressed()
    }
}
