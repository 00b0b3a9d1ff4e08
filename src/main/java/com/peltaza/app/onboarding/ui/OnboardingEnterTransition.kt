/*
 * Picks the enter animation for an onboarding destination by looking at the entry being navigated
 * away from.
 */
package com.peltaza.app.onboarding.ui

import androidx.navigation.route
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideIn

@OptIn(ExperimentalAnimationApi::class)
object OnboardingEnterTransition : ((AnimatedContentScope<NavBackStackEntry>) -> EnterTransition) {
    override fun invoke(contentScope: AnimatedContentScope<NavBackStackEntry>): EnterTransition {
        // initialState is the entry being left. Coming from the loading route, the new screen
        // appears with no animation; coming from any other route, it slides in.
        return if (contentScope.initialState.destination.route != "loading")
            navigationSlideIn(false)
        else
            EnterTransition.None
    }
}
