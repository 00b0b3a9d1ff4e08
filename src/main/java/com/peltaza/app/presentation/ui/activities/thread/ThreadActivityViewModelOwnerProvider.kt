package com.peltaza.app.presentation.ui.activities.thread

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Builds the [ViewModelOwner] from the component's view model store and, if available, its
 * saved state registry.
 */
class ThreadActivityViewModelOwnerProvider(val component: ComponentCallbacks) :
    () -> ViewModelOwner {
    override operator fun invoke(): ViewModelOwner {
        // The hard cast throws ClassCastException for a component without a view model store; the
        // safe cast just leaves the registry null.
        return ViewModelOwner(
            component as ViewModelStoreOwner,
            component as? SavedStateRegistryOwner
        )
}
}
