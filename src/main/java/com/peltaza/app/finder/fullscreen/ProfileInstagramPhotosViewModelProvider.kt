/*
 * Obtains a ProfileInstagramPhotosViewModel through Koin's getViewModel for the component, storing
 * it with the owner produced by the owner function, so each invocation against the same owner
 * returns the same instance.
 */
package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ProfileInstagramPhotosViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> Any?)?,
) : () -> ProfileInstagramPhotosViewModel {
    /**
     * The unchecked cast lets a null parameters lambda through as null, while a non-null lambda is
     * handed to Koin to build the view model's parameters.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ProfileInstagramPhotosViewModel = callbacks.getViewModel(
        qualifier, ProfileInstagramPhotosViewModel::class, owner, parameters as ParametersDefinition?
    )
}
