/*
 * Lazily obtains the MainNavigationViewModel by building a Koin view model factory, then fetching
 * the instance from the owner's ViewModelStore, so repeated calls on one store return the stored
 * instance.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.content.ComponentCallbacks
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory

class ThreadActivityMainNavigationViewModelProvider(val component: ComponentCallbacks, val owner: () -> ViewModelOwner) : () -> MainNavigationViewModel {
    @OptIn(KoinInternalApi::class)
    override operator fun invoke(): MainNavigationViewModel {
        // The root scope, not the component's own scope, supplies the view model's dependencies.
        val factory = getViewModelFactory(owner, MainNavigationViewModel::class, null, null, null, component.getKoin().scopeRegistry.rootScope)
        return ViewModelProvider(owner().storeOwner, factory).get(MainNavigationViewModel::class.java)
}
}
