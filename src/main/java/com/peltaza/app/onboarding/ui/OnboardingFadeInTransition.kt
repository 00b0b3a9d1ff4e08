/*
 * Supplies a slow fade-in enter transition for animated content of any type.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn

@OptIn(ExperimentalAnimationApi::class)
object OnboardingFadeInTransition :
    (AnimatedContentScope<*>) -> EnterTransition {
    override fun invoke(contentScope: AnimatedContentScope<*>): EnterTransition {
        // Fades in from fully transparent over a 700 ms tween and ignores the scope, so every call
        // gives the same transition.
        return fadeIn(
            animationSpec = tween(700),
            initialAlpha = 0f
        )
    }
}
