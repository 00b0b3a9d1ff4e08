package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable

/**
 * The top section of the create flow: the route's top navigation, faded in and out over 300 ms
 * (FastOutSlowIn easing, no delay).
 */
@Composable
fun CreateExperienceMainContent(navState: CreateExpNavState?, fragment: CreateExperienceFragmentV2) {
    // The top navigation is shown only for routes that explicitly do not ignore it. A null state,
    // a null route or a null ignore flag all leave it hidden. Only an explicit false shows it.
    val visible = navState?.route?.ignoreTopNavigation == false
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(300, 0, FastOutSlowInEasing)),
        exit = fadeOut(animationSpec = tween(300, 0, FastOutSlowInEasing)),
        content = { AnimatedTopNavigation(fragment, navState) }
    )
}
