/*
 * Always returns the design system's slide-out with its flag set to true, whatever the content
 * scope, so it can serve destinations of any type.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import com.galmetia.design.system.common.navigationSlideOut

@OptIn(ExperimentalAnimationApi::class)
object OnboardingSlideOutTransition : ((AnimatedContentScope<*>) -> ExitTransition) {
    override fun invoke(contentScope: AnimatedContentScope<*>): ExitTransition {
        return navigationSlideOut(true)
    }
}
