/*
 * Gives the loading destination its back-navigation exit animation, always the pop variant of the
 * shared slide-out, without reading the scope's states.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import com.galmetia.design.system.common.navigationSlideOut

object LoadingPopExitTransition : (AnimatedContentScope<*>) -> ExitTransition? {
    override fun invoke(scope: AnimatedContentScope<*>): ExitTransition? {
        return navigationSlideOut(pop = true)
    }

}
