/*
 * Builds a Koin ViewModelOwner from the component, which must be a ViewModelStoreOwner or the cast
 * throws; saved-state support is optional and null otherwise.
 */
package com.peltaza.app.gallery

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Activity ViewModelStoreOwner provider
 * */
internal class GalleryActivityViewModelOwnerProvider(private val component: ComponentCallbacks) : () -> ViewModelOwner {

    override fun invoke() = ViewModelOwner(
        (component as ViewModelStoreOwner),
        (component as? SavedStateRegistryOwner)
    )
}
