package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

class OnboardingAnimatedContent(
    private val viewModel: OnboardingViewModel,
    private val navController: NavHostController,
    private val activity: OnboardingActivity
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {

    /**
     * Ignores the visibility scope and the incoming int. OnboardingScreen always gets the fixed
     * value 584.
     */
    override fun invoke(
        p1: AnimatedVisibilityScope,
        composer: Composer,
        int: Int
    ) {
        OnboardingScreen(
            viewModel,
            navController,
            activity,
            composer,
            584
        )
    }
}
