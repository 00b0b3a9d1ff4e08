package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideOut

/**
 * Exit transition of a live connect destination, using the default [navigationSlideOut].
 */
internal object NavSlideOutDefault : (AnimatedContentScope<NavBackStackEntry>) -> ExitTransition {

    override operator fun invoke(scope: AnimatedContentScope<NavBackStackEntry>): ExitTransition {
        // The scope is ignored, so every destination using this gets the same default slide.
        return navigationSlideOut()
    }
}
