package com.peltaza.app.profile.data.ui

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.ui.visible

/**
 * Shows the profile's experiences. This is the ProfileFragment case of the R8-merged
 * finder/BaseFinderFragmentObserver (ProfileFragmentShowExperienceEvent), which stays out of the
 * build as a merge over many screens.
 */
class ProfileExperiencesObserver(private val fragment: ProfileFragment) : Observer<ProfileExperienceEntity?> {

    override fun onChanged(data: ProfileExperienceEntity?) {
        if (data != null) {
            // The fragment is attached to profile navigation before the composable is set. If
            // the fragment has no view, nothing is shown. Null data leaves the container
            // untouched.
            fragment.profileExperienceViewModel.profileNavigation.attachFragment(fragment)
            val container = fragment.view?.findViewById<ComposeView>(R.id.experienceComposeContainer)
            container?.visible()
            container?.setContent(ShowExperienceLambda(fragment, data))
        }
    }
}
