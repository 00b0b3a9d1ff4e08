package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
fun AnimatedVisibilityScope.AnimatedTopNavigation(
    fragment: CreateExperienceFragmentV2,
    routeStateValue: CreateExpNavState?
) {
    // A null navigation state becomes a null route.
    fragment.CreateExperienceTopNavigation(routeStateValue?.route)
}
