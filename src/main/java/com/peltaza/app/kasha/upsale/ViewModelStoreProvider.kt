/*
 * Returns the ViewModelStore of whatever ownerProducer yields. The cast throws ClassCastException
 * unless that object is a ViewModelStoreOwner.
 */
package com.peltaza.app.kasha.upsale

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
}
