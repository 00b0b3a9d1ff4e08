/*
 * Opens the wrapped user's profile through the view model bridge.
 */
package com.peltaza.app.experienceV2.ui.page

import com.peltaza.app.common.data.model.SimpleUser

class HostOpenProfileAction(
    private val fragment: ExperiencePageFragmentV2,
    private val user: SimpleUser
) : () -> Unit {
    override fun invoke() {
        // Does nothing while the fragment has no activity.
        fragment.activity?.let { fragment.viewModel.bridge.openProfile(user.id, it) }
    }
}
