/*
 * Builds a Koin view model factory bound to the root scope and returns MainViewModel from the
 * owner's ViewModelStore, so repeat calls on one store share an instance.
 */
package com.peltaza.app.main

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.qualifier.Qualifier

class MainViewModelProvider(
    private val component: ComponentCallbacks, qualifier: Qualifier?, private val owner: () -> ViewModelOwner,
    parameters: Function0<*>?
) : () -> MainViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): MainViewModel {
        val factory = getViewModelFactory(owner, MainViewModel::class, null, null, null, component.getKoin().scopeRegistry.rootScope)
        // Keyed by class alone, so every caller sharing the store gets the same MainViewModel.
        return ViewModelProvider(owner().storeOwner, factory).get(MainViewModel::class.java)
    }
}
