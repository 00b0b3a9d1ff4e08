/*
 * Returns the FinderViewModel shared through the supplied owner and qualifier, so fragments that
 * resolve it with the same owner work on one common view model.
 */
package com.peltaza.app.finder

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class FinderViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    scopeProvider: (() -> Scope)?
) : () -> FinderViewModel {
    /**
     * The owner function runs on each call, so the fragment must already be able to reach its
     * owner.
     */
    override fun invoke(): FinderViewModel {
        return fragment.getSharedViewModel<FinderViewModel>(qualifier, owner)
    }
}
