package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.common.navigationSlideIn

/**
 * Enter transition of a live connect destination, using [navigationSlideIn] with `true`.
 */
internal object NavSlideIn : (AnimatedContentScope<NavBackStackEntry>) -> EnterTransition {

    override operator fun invoke(scope: AnimatedContentScope<NavBackStackEntry>): EnterTransition {
        // Passing true is the only difference from NavSlideInDefault. The scope is ignored.
        return navigationSlideIn(true)
    }
}
