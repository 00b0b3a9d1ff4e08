/*
 * Always returns the design system's slide-in with its flag set to true, whatever the content
 * scope, so it can serve destinations of any type.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExperimentalAnimationApi
import com.galmetia.design.system.common.navigationSlideIn

@OptIn(ExperimentalAnimationApi::class)
object OnboardingSlideInTransition : ((AnimatedContentScope<*>) -> EnterTransition) {
    override fun invoke(contentScope: AnimatedContentScope<*>): EnterTransition {
        return navigationSlideIn(true)
    }
}
