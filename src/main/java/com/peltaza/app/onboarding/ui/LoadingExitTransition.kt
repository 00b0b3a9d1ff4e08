/*
 * Chooses the loading destination's exit animation: a slide-out when the starting entry is not the
 * loading route, otherwise a plain fade-out.
 */
package com.peltaza.app.onboarding.ui

import androidx.navigation.route
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideOut

object LoadingExitTransition : (AnimatedContentScope<*>) -> ExitTransition? {
    override fun invoke(scope: AnimatedContentScope<*>): ExitTransition? {
        // The match is on the route text, so it has to equal the "loading" route registered in
        // OnboardingNavHost.
        return if ((scope.initialState as NavBackStackEntry).destination.route != "loading") {
            navigationSlideOut(false)
        } else fadeOut()
    }
}
