package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/**
 * Default enter transition of the live connect navigation host: a 700 ms fade in.
 */
internal object NavHostFadeIn : (AnimatedContentScope<NavBackStackEntry>) -> EnterTransition {

    override operator fun invoke(scope: AnimatedContentScope<NavBackStackEntry>): EnterTransition {
        // Same 700 ms duration as NavHostFadeOut, so entering and leaving screens fade in step.
        // The scope is ignored.
        return fadeIn(animationSpec = tween(700))
    }
}
