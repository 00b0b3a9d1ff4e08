/*
 * Returns a fresh Koin ViewModelOwner per invocation, pairing the host activity's ViewModelStore
 * with that activity, so view models outlive the fragment.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ActivityViewModelOwnerProviderCopy(
    private val fragment: Fragment,
) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner {
        // Call only while attached, because requireActivity throws otherwise.
        val storeOwner: ViewModelStoreOwner = fragment.requireActivity()
        val activity: FragmentActivity = fragment.requireActivity()
        return ViewModelOwner(storeOwner.viewModelStore, activity)
    }
}
