/*
 * Composable run inside an animated visibility scope that hands the current route, or null, to the
 * fragment's CreateExperienceBottomNavigation.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
fun AnimatedVisibilityScope.AnimatedBottomNavigation(
    fragment: CreateExperienceFragmentV2,
    routeStateValue: CreateExpNavState?
) {
    fragment.CreateExperienceBottomNavigation(routeStateValue?.route)
}
