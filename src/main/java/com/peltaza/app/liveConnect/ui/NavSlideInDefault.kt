package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideIn

/**
 * Enter transition of a live connect destination, using the default [navigationSlideIn].
 */
internal object NavSlideInDefault : (AnimatedContentScope<NavBackStackEntry>) -> EnterTransition {

    override operator fun invoke(scope: AnimatedContentScope<NavBackStackEntry>): EnterTransition {
        // The scope is ignored, so every destination using this gets the same default slide.
        return navigationSlideIn()
    }
}
