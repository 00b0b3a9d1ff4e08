/*
 * Picks the exit animation for an onboarding destination, using the same loading-route check as
 * the enter transition.
 */
package com.peltaza.app.onboarding.ui

import androidx.navigation.route
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideOut

@OptIn(ExperimentalAnimationApi::class)
object OnboardingExitTransition : ((AnimatedContentScope<NavBackStackEntry>) -> ExitTransition) {
    override fun invoke(contentScope: AnimatedContentScope<NavBackStackEntry>): ExitTransition {
        // When the entry being left is the loading route, the screen fades out instead of sliding.
        // So a slide-out is never used when leaving loading.
        return if (contentScope.initialState.destination.route != "loading")
            navigationSlideOut(false)
        else
            fadeOut()
    }
}
