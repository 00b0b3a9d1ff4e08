/*
 * Builds a Koin ViewModelOwner from a component, using its view model store and, when present, its
 * saved state registry.
 */
package com.peltaza.app.liveconnect.ui

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class LiveConnectViewModelOwner(
    private val componentCallbacks: ComponentCallbacks
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // This is a hard cast, so a component that is not a ViewModelStoreOwner throws here.
        val storeOwner = componentCallbacks as ViewModelStoreOwner
        // The safe cast leaves the registry null for other components.
        val savedStateOwner: SavedStateRegistryOwner? =
            (componentCallbacks as? SavedStateRegistryOwner)
        return ViewModelOwner(
            storeOwner.viewModelStore,
            savedStateOwner
        )
    }
}
