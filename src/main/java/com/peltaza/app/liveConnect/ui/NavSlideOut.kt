package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideOut

/**
 * Exit transition of a live connect destination, using [navigationSlideOut] with `true`.
 */
internal object NavSlideOut : (AnimatedContentScope<NavBackStackEntry>) -> ExitTransition {

    override operator fun invoke(scope: AnimatedContentScope<NavBackStackEntry>): ExitTransition {
        // Passing true is the only difference from NavSlideOutDefault. The scope is ignored.
        return navigationSlideOut(true)
    }
}
