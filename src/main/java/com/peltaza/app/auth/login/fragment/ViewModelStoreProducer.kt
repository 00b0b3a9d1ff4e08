/*
 * Returns the ViewModelStore of the owner the supplier yields, calling the supplier again on each
 * invocation.
 */
package com.peltaza.app.auth.login.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return ownerProducer().viewModelStore
  }
}
