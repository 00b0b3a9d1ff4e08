/*
 * Used as a lazy factory that returns CreateExperienceViewModelV2 from Koin, scoped to the
 * fragment and to whatever ViewModelOwner the owner lambda produces.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreateExperienceViewModelProvider(
    private val componentCallbacks: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: (() -> ParametersHolder)?
) : () -> CreateExperienceViewModelV2 {

    override operator fun invoke(): CreateExperienceViewModelV2 {
        // Koin is asked again on each call, so the owner passed in decides which instance comes
        // back.
        return componentCallbacks.getViewModel(owner = owner)
    }

}
