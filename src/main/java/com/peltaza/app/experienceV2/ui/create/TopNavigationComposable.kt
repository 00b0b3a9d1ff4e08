/*
 * Wraps a call to the fragment's top-navigation composable, together with its fragment and route,
 * as a (Composer, Int) function.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composer

class TopNavigationComposable(
    private val fragment: CreateExperienceFragmentV2,
    private val route: CreateExperienceNavigationRoute,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    // Recomposes the top navigation with the captured changed flags
    override fun invoke(composer: Composer, changed: Int) {
        with(CreateExperienceFragmentV2) {
            // The lowest bit is always set on the captured flags. For example, captured 0b100 is
            // passed as 0b101.
            accessCreateExperienceTopNavigation(fragment, route, composer, changedFlags or 0b1)
        }
    }
}
