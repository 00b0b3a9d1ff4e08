/*
 * Builds the Koin ViewModelOwner from the given component, which is used as the owner lambda for
 * ViewModel lookups.
 */
package com.peltaza.app.experienceV2.ui.create

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider(private val componentCallbacks: ComponentCallbacks) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner {
        // This hard cast throws if the component is not a ViewModelStoreOwner. The saved-state
        // owner is optional and becomes null when the component is not one.
        val vm = componentCallbacks as ViewModelStoreOwner
        val state = componentCallbacks as? SavedStateRegistryOwner
        return ViewModelOwner.from(vm, state)
    }

}
