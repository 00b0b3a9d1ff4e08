/*
 * Supplies the loading destination's enter animation: a forward slide-in, unless the entry being
 * left is itself the loading route, in which case nothing animates.
 */
package com.peltaza.app.onboarding.ui

import androidx.navigation.route
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideIn

object LoadingEnterTransition : (AnimatedContentScope<*>) -> EnterTransition? {
    override fun invoke(scope: AnimatedContentScope<*>): EnterTransition? {
        // The cast assumes the scope's states are back-stack entries, and any other state type
        // throws ClassCastException.
        return if ((scope.initialState as NavBackStackEntry).destination.route != "loading") {
            navigationSlideIn(false)
        } else EnterTransition.None
    }
}
