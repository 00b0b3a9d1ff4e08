/*
 * Wraps the component in a Koin ViewModelOwner; it must be a ViewModelStoreOwner or the cast
 * throws, and the saved state registry is optional.
 */
package com.peltaza.app.auth.login.fragment

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerFactory2(private val callbacks: ComponentCallbacks) : () -> ViewModelOwner {
  override fun invoke(): ViewModelOwner {
    return ViewModelOwner(callbacks as ViewModelStoreOwner, callbacks as? SavedStateRegistryOwner)
  }
}
