package com.peltaza.app.finder

import androidx.fragment.app.Fragment

import com.peltaza.app.finder.filters.FinderFiltersViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class FinderFiltersViewModelProvider(
    private val fragment: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    scopeProvider: (() -> Scope)?
) : () -> FinderFiltersViewModel {
    /**
     * Shared with any fragment whose owner yields the same store, so filter state set in one is
     * visible in the others.
     */
    override fun invoke(): FinderFiltersViewModel {
        return fragment.getSharedViewModel(clazz = FinderFiltersViewModel::class, owner = owner)
    }
}
