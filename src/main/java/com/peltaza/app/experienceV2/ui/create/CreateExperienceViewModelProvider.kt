package com.peltaza.app.experienceV2.ui.create

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CreateExperienceViewModelProvider(
    private val componentCallbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: (() -> DefinitionParameters)?
) : () -> CreateExperienceViewModelV2 {

    override operator fun invoke(): CreateExperienceViewModelV2 {
        // The view model is scoped to the store that owner supplies, so callers sharing one store
        // share one instance.
        return componentCallbacks.getViewModel(owner = owner)
    }

}
