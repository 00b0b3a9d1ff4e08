package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import com.peltaza.app.profile.data.ProfileViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ProfileViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> Any?)?,
) : () -> ProfileViewModel {
    /**
     * Builds or reuses ProfileViewModel in the store owner supplies, so one instance exists per
     * owner.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ProfileViewModel = callbacks.getViewModel(
        qualifier, ProfileViewModel::class, owner, parameters as ParametersDefinition?
    )
}
