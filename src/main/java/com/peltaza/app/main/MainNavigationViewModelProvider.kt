/*
 * Supplies MainNavigationViewModel by building a Koin factory over the root scope and fetching the
 * instance from the owner's ViewModelStore, so repeated calls on the same store return the same
 * instance.
 */
package com.peltaza.app.main

import android.content.ComponentCallbacks
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersDefinition

class MainNavigationViewModelProvider(
    private val component: ComponentCallbacks, private val qualifier: Qualifier?, private val owner: () -> ViewModelOwner,
    private val parameters: Function0<*>?
) : () -> MainNavigationViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): MainNavigationViewModel {
        @Suppress("UNCHECKED_CAST")
        val factory = getViewModelFactory(owner, MainNavigationViewModel::class, qualifier, parameters as ParametersDefinition?, null, component.getKoin().scopeRegistry.rootScope)
        val provider = ViewModelProvider(owner().storeOwner, factory)
        // A non-null qualifier becomes the store key, so each qualifier value gets its own
        // instance; otherwise the default class key is used.
        return if (qualifier != null) provider.get(qualifier.value, MainNavigationViewModel::class.java)
        else provider.get(MainNavigationViewModel::class.java)
    }
}
