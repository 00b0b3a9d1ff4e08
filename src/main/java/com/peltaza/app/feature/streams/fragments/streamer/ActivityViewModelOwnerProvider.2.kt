/*
 * Builds, on each call, a Koin ViewModelOwner from the fragment's host activity, so view models
 * resolved through it use the activity's ViewModelStore.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ActivityViewModelOwnerProvider(
    private val fragment: Fragment,
) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke only while attached.
        val storeOwner: ViewModelStoreOwner = fragment.requireActivity()
        val activity: FragmentActivity = fragment.requireActivity()
        return ViewModelOwner(storeOwner.viewModelStore, activity)
    }
}
