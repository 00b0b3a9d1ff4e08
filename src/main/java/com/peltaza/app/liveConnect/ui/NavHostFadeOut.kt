package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * Default exit transition of the live connect navigation host: a 700 ms fade out.
 */
internal object NavHostFadeOut : (AnimatedContentScope<NavBackStackEntry>) -> ExitTransition {

    override operator fun invoke(scope: AnimatedContentScope<NavBackStackEntry>): ExitTransition {
        // Same 700 ms duration as NavHostFadeIn. The scope is ignored, so every destination fades
        // alike.
        return fadeOut(animationSpec = tween(700))
    }
}
