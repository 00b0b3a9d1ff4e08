package com.peltaza.app.kasha.blur

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Builds the [ViewModelOwner] of the hosting activity, so view models are shared with it.
 */
fun Fragment.getKashaViewModelOwner(): ViewModelOwner {
    // requireActivity throws IllegalStateException while the fragment is not attached to an
    // activity.
    val storeOwner: ViewModelStoreOwner = requireActivity()
    return ViewModelOwner(storeOwner, requireActivity())
}
