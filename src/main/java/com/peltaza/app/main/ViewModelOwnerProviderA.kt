package com.peltaza.app.main

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProviderA(private val component: ComponentCallbacks) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // component must be a ViewModelStoreOwner or the cast throws; the saved-state registry
        // is null otherwise.
        return ViewModelOwner(
            component as ViewModelStoreOwner,
            (component as? SavedStateRegistryOwner)
        )
    }
}
