package com.peltaza.app.experienceV2.ui.all

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

import org.koin.androidx.viewmodel.ViewModelOwner

// Builds the Koin ViewModelOwner from the component's store and, if present, its saved-state registry.
class ViewModelOwnerProvider(
    private val component: ComponentCallbacks,
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // Hard cast: a component that is not a ViewModelStoreOwner throws ClassCastException here.
        val storeOwner = component as ViewModelStoreOwner
        // Optional; null leaves the ViewModel without saved-state support.
        val stateRegistry = component as? SavedStateRegistryOwner
        return ViewModelOwner(storeOwner, stateRegistry)
    }
}
