package com.peltaza.app.main

import android.content.ComponentCallbacks
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.qualifier.Qualifier

class MainNavigationViewModelProvider(
    private val thisViewModel: ComponentCallbacks, qualifier: Qualifier?, private val owner: () -> ViewModelOwner,
    parameters: Function0<*>?
) : () -> MainNavigationViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): MainNavigationViewModel {
        // Scoped to the store that owner supplies, so callers sharing that owner get the same
        // instance.
        val factory = getViewModelFactory(owner, MainNavigationViewModel::class, null, null, null, thisViewModel.getKoin().scopeRegistry.rootScope)
        return ViewModelProvider(owner().storeOwner, factory).get(MainNavigationViewModel::class.java)
    }
}
