package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ComponentViewModelOwnerProvider1(private val callbacks: ComponentCallbacks) :
    () -> ViewModelOwner {
    /**
     * Throws unless the component is a ViewModelStoreOwner; saved state falls back to null.
     */
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(
        (callbacks as ViewModelStoreOwner).viewModelStore,
        callbacks as? SavedStateRegistryOwner
    )
}
