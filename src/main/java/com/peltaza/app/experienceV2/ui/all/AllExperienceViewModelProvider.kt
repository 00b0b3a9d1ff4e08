/*
 * Supplies a function object that, each time it is invoked, asks Koin for an
 * AllExperiencesViewModel from the fragment, scoped to the ViewModelOwner returned by the stored
 * owner lambda.
 */
package com.peltaza.app.experienceV2.ui.all

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

// Lazily resolves the AllExperiencesViewModel through Koin for the given component.
class AllExperienceViewModelProvider(
    private val component: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: (() -> Any?)?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Resolves with no qualifier and no parameters; only the owner lambda is passed on.
        return component.getViewModel<AllExperiencesViewModel>(null, owner, null)
    }
}
