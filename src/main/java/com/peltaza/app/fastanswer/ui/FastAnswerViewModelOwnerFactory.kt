/*
 * Builds a Koin ViewModelOwner from the callbacks' ViewModelStore and, where available, their
 * saved-state registry.
 */
package com.peltaza.app.fastanswer.ui

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

import org.koin.androidx.viewmodel.ViewModelOwner

class FastAnswerViewModelOwnerFactory constructor(private val callbacks: ComponentCallbacks) :
    () -> Any {
    override fun invoke(): Any {
        // Hard cast: throws ClassCastException when the callbacks are not a ViewModelStoreOwner.
        val owner = callbacks as ViewModelStoreOwner
        // Safe cast: null when saved state is unsupported.
        val ssrOwner = callbacks as? SavedStateRegistryOwner
        val storeOwner = owner.viewModelStore
        return ViewModelOwner(storeOwner, ssrOwner)
    }
}
