package com.peltaza.app.presentation.ui.activities.thread

import android.content.ComponentCallbacks
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ThreadActivityMainNavigationViewModelProvider(val thisViewModel: ComponentCallbacks, val owner: () -> ViewModelOwner) : () -> MainNavigationViewModel {
    override operator fun invoke(): MainNavigationViewModel {
        // Resolves MainNavigationViewModel from whatever store owner supplies, with no qualifier
        // or parameters.
        return thisViewModel.getViewModel(qualifier = null, owner = owner, clazz = MainNavigationViewModel::class, parameters = null)
}
}
