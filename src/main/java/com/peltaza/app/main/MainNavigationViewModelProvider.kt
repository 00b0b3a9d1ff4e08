package com.peltaza.app.main

import android.content.ComponentCallbacks
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class MainNavigationViewModelProvider(
    private val thisViewModel: ComponentCallbacks, qualifier: Qualifier?, private val owner: () -> ViewModelOwner,
    parameters: Function0<*>?
) : () -> MainNavigationViewModel {
    override fun invoke(): MainNavigationViewModel {
        // Scoped to the store that owner supplies, so callers sharing that owner get the same
        // instance.
        return thisViewModel.getViewModel(null, owner, MainNavigationViewModel::class, null)
    }
}
