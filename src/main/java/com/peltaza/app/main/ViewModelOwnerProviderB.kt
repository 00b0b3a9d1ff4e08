package com.peltaza.app.main

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProviderB(private val component: ComponentCallbacks) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // Cast throws unless component is a ViewModelStoreOwner; the saved-state registry is
        // optional and may be null.
        return ViewModelOwner(component as ViewModelStoreOwner, (component as? SavedStateRegistryOwner))
    }
}
