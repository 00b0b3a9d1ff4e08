package com.peltaza.app.kasha.blur

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the owner returned by [ownerProducer].
 */
fun getBlurViewModelStoreProducer(ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore =
    { ownerProducer().viewModelStore }
