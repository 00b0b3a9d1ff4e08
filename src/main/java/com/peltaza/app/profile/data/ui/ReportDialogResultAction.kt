/*
 * Handles the report result: only a true value marks the user as blocked and closes the profile.
 */
package com.peltaza.app.profile.data.ui

import androidx.fragment.app.FragmentManager
import com.peltaza.app.profile.data.local.FullProfileEntity

internal fun ReportDialogResultAction(fragment: ProfileFragment, profile: FullProfileEntity): (Boolean) -> Unit = { blocked ->
    if (blocked) {
        fragment.viewModel.profileSettingsBridge.userWasBlocked(profile.id)
        // Removes the Report entry and everything above it at once.
        fragment.childFragmentManager.popBackStackImmediate("Report", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragment.closeProfile(null)
    }
}
