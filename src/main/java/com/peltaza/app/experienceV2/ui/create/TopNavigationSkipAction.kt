/*
 * Handles a skip on the top navigation. It records the skip for the route, then either raises
 * skipState or leaves the flow.
 */
package com.peltaza.app.experienceV2.ui.create

class TopNavigationSkipAction(
    private val fragment: CreateExperienceFragmentV2,
    private val route: CreateExperienceNavigationRoute,
    private val tryIsLater: Boolean
) : () -> Unit {

    override fun invoke() {
        with(CreateExperienceFragmentV2) {
            fragment.viewModel.trackSkip(route)
            // When tryIsLater is true, the skip is only reported through skipState set to true and
            // onExit is not called.
            if (tryIsLater) {
                fragment.viewModel.skipState.value = true
            } else {
                fragment.onExit()
            }
        }
    }
}
