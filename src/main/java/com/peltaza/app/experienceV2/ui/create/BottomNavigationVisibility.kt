/*
 * Fades the create flow's bottom navigation in and out by the current route, wrapping
 * AnimatedBottomNavigation in AnimatedVisibility.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

@Composable
fun BottomNavigationVisibility(
    routeStateValue: CreateExpNavState?,
    fragment: CreateExperienceFragmentV2
) {
    // Comparing with false also hides the bar when the state or its route is null, not only when
    // the route ignores navigation.
    val bottomNavigationVisible = routeStateValue?.route?.ignoreBottomNavigation == false
    AnimatedVisibility(
        visible = bottomNavigationVisible,
        enter = fadeIn(animationSpec = tween(BOTTOM_BAR_ANIMATION_DURATION)),
        exit = fadeOut(animationSpec = tween(BOTTOM_BAR_ANIMATION_DURATION / 2)),
        content = { AnimatedBottomNavigation(fragment, routeStateValue) }
    )
}

private const val BOTTOM_BAR_ANIMATION_DURATION = 600
