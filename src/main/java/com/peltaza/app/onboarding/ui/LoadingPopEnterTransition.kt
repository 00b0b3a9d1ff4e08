/*
 * Gives the loading destination its back-navigation enter animation, always the pop variant of the
 * shared slide-in, without reading the scope's states.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import com.galmetia.design.system.common.navigationSlideIn

object LoadingPopEnterTransition : (AnimatedContentScope<*>) -> EnterTransition? {
    override fun invoke(scope: AnimatedContentScope<*>) = navigationSlideIn(pop = true)
}
