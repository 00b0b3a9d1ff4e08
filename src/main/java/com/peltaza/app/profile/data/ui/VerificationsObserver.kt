package com.peltaza.app.profile.data.ui

import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.data.verification.VerificationsListFragment
import org.jetbrains.anko.support.v4.withArguments

/**
 * Shows the profile's verifications block. This is the ProfileFragment case of the R8-merged
 * kasha/blur/BlurKashaFragmentObserver, which stays out of the build as a merge over many screens.
 */
class VerificationsObserver(private val target: ProfileFragment) : Observer<Verification?> {
    override fun onChanged(value: Verification?) {
        // A null or unverified value leaves the container untouched, and nothing that was added
        // earlier is removed.
        if (value != null && value.isAnyVerified()) {
            val userId = target.viewModel.getUserId()
            val verificationsFragment = VerificationsListFragment()
            verificationsFragment.withArguments("user_id" to userId)
            target.replaceChildFragmentIntoContainer(R.id.verificationContainerFragment, verificationsFragment)
        }
    }
}
