package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class ProfileExperienceViewModelProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: (() -> Any?)?,
) :
    () -> ProfileExperienceViewModel {
    /**
     * Builds or reuses ProfileExperienceViewModel in the store owner supplies, so one instance
     * exists per owner.
     */
    override fun invoke(): ProfileExperienceViewModel = callbacks.getViewModel(
        null, ProfileExperienceViewModel::class, owner, null
    )
}
