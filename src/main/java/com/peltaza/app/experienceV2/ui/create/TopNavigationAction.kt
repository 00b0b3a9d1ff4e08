/*
 * Top-bar callback: on the fragment's initial route it exits the flow, and on any other route it
 * calls the view model's autoNavigate with true.
 */
package com.peltaza.app.experienceV2.ui.create

class TopNavigationAction(
    private val route: CreateExperienceNavigationRoute,
    private val fragment: CreateExperienceFragmentV2,
) : () -> Unit {
    override fun invoke() {
        if (route == fragment.initExpRoute) {
            fragment.onExit()
        } else {
            fragment.viewModel.autoNavigate(true)
        }
    }
}
