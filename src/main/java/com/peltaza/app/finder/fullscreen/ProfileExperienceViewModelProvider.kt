/*
 * Resolves a ProfileExperienceViewModel through Koin's getViewModel on the component, keeping it
 * in the store of the owner returned by the owner function, so repeated calls against one owner
 * return the same instance.
 */
package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ProfileExperienceViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> Any?)?,
) :
    () -> ProfileExperienceViewModel {
    /**
     * After the unchecked cast, null parameters stay null, and any other lambda becomes the Koin
     * parameter builder for the view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ProfileExperienceViewModel = callbacks.getViewModel(
        qualifier, ProfileExperienceViewModel::class, owner, parameters as ParametersDefinition?
    )
}
