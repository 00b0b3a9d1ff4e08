/*
 * Returns the MainNavigationViewModel held by the owner returned by the owner function and picked
 * by the qualifier, so navigation state is shared by every fragment using that owner.
 */
package com.peltaza.app.finder

import androidx.fragment.app.Fragment

import com.peltaza.app.navigation.MainNavigationViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class MainNavigationViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    scopeProvider: (() -> Scope)?
) : () -> MainNavigationViewModel {
    /**
     * Repeated calls resolve to the same instance for as long as the owner's ViewModelStore is
     * kept.
     */
    override fun invoke(): MainNavigationViewModel {
        return fragment.getSharedViewModel<MainNavigationViewModel>(qualifier, owner = owner)
    }
}
