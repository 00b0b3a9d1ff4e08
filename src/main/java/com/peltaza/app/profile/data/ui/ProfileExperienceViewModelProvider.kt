/*
 * Returns the ProfileExperienceViewModel for a component that must be a Fragment, or the cast
 * throws; Koin's getViewModel keeps it in the store that owner supplies, so later calls with that
 * owner reuse the same instance.
 */
package com.peltaza.app.profile.data.ui

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class ProfileExperienceViewModelProvider(
    val component: ComponentCallbacks,
    qualifier: Qualifier?,
    val owner: () -> ViewModelOwner,
    parameters: (() -> Any?)?
) : () -> ProfileExperienceViewModel {
    override fun invoke(): ProfileExperienceViewModel =
        (component as Fragment).getViewModel(owner = owner)
}
