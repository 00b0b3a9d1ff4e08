/*
 * Builds a Koin ViewModelOwner from the given component, which must be a ViewModelStoreOwner; its
 * saved-state registry is passed only when the component provides one.
 */
package com.peltaza.app.profile.data.ui

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ProfileStoreOwnerProvider(val component: ComponentCallbacks) : () -> ViewModelOwner {
    override fun invoke() = ViewModelOwner.from(
        (component as ViewModelStoreOwner),
        (component as? SavedStateRegistryOwner)
    )
}
